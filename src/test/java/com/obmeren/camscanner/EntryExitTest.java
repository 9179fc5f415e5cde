/*
 * Checks MainActivity's ways into CameraActivity and the gallery import, the intents its menu
 * sends out, and the exit path through the interstitial, CustomAdsActivity's app catalogue and
 * ExitActivity. setUp makes the folders through SubFolderTest and creates the setup file so the
 * setup gate passes. It also puts AdGate and the AdHelper singleton into a known state: an
 * interstitial id, an interval of 2, no loaded ad and no exit ad pending. The tap, idle and row
 * helpers come from SubFolderTest.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obmeren.camscanner.SubFolderTest.idle;
import static com.obmeren.camscanner.SubFolderTest.row;
import static com.obmeren.camscanner.SubFolderTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import app.ads.AdGate;
import app.ads.AdHelper;
import d.d.b.b.i.a.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Issue 7 jobs 6 and 7: the main screen's scan entry points, its menu intents, and the exit path. */
@RunWith(RobolectricTestRunner.class)
public class EntryExitTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SubFolderTest.makeFolders();
        File lib = new File(AppUtils.getSetupPath(app), "libopencv_java3.so");
        lib.getParentFile().mkdirs();
        lib.createNewFile();
        AdGate.fullAdId = "interstitial";
        AdGate.adInterval = 2;
        // AdHelper is a singleton that outlives each activity, so its ad and exit flag are reset
        // for every test.
        AdHelper.getInstance().interstitialAd = null;
        AdHelper.getInstance().isExitAd = false;
    }

    /**
     * Finds the toolbar's navigation button as the ImageButton child whose drawable is the
     * navigation icon, and fails the test if there is none.
     */
    private static View navigationButton(MainActivity main) {
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            View child = main.toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == main.toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void scanEntryPointsOpenCameraTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The options are ordered by tab number, so option i must open CameraActivity on tab i.
        View[] options = {main.lnrDoc, main.lnrOcr, main.lnrIdCard, main.lnrPhotos, main.lnrQr, main.lnrPages};
        for (int tab = 0; tab < 6; tab++) {
            tap(navigationButton(main));
            assertTrue(main.isBackViewShowing);
            assertEquals("Scan Options", main.toolbar.getTitle().toString());
            // Clearing the callback lets the check on it below see only what this tap set.
            AdHelper.getInstance().callback = null;
            tap(options[tab]);
            Intent camera = shadow.getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(tab, camera.getIntExtra("selectTab", -1));
            assertEquals(tab, CameraActivity.tabPos);
            assertFalse(main.isBackViewShowing);
            // every third tap (adCounter reached adInterval 2) tries the interstitial first
            assertEquals((tab + 1) % 3, AdGate.adCounter);
            // With the counter running 1, 2, 0 per tap, only tabs 2 and 5 (the third and sixth
            // taps) set a callback.
            assertEquals(tab % 3 == 2, AdHelper.getInstance().callback != null);
        }
        tap(main.mFabScanNow);
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        idle(1000);
        shadow.clickMenuItem(R.id.action_importFromGallery);
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(5, scan.getIntExtra("selectContent", -1));

        shadow.clickMenuItem(R.id.action_rateus);
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        // Share starts a chooser, and the store link is in the text of the inner intent carried in
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        shadow.clickMenuItem(R.id.action_more);
        assertEquals(main.getString(R.string.playstore_url), shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_policy);
        assertEquals(main.getString(R.string.policy_url), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backTriesInterstitialThenCatalogueAndExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(navigationButton(main));
        // The first back only closes the open scan options and starts nothing.
        main.onBackPressed();
        assertFalse(main.isBackViewShowing);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The second back marks an exit ad. With no interstitial loaded, the posted work opens
        // CustomAdsActivity in a new task and finishes the main screen.
        main.onBackPressed();
        assertTrue(AdHelper.getInstance().isExitAd);
        idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomAdsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());

        // The cache holds one New entry, one HOT entry and one entry for this app, which is left
        // out, so newAppsLists has exactly one item.
        new PrefManager(app).setString(CustomAdsActivity.STORE_ADS_KEY, "{\"list\":["
                + "{\"name\":\"A\",\"pkg\":\"a.new\",\"trend\":\"New\"},"
                + "{\"name\":\"B\",\"pkg\":\"b.hot\",\"trend\":\"HOT\"},"
                + "{\"name\":\"Me\",\"pkg\":\"" + app.getPackageName() + "\",\"trend\":\"New\"}]}");
        // create() alone shows the lists parsed from the cache, before start() lets the fetch
        // finish.
        ActivityController<CustomAdsActivity> ads = Robolectric.buildActivity(CustomAdsActivity.class, next).create();
        CustomAdsActivity store = ads.get();
        assertEquals(1, store.newAppsLists.size());
        assertEquals("a.new", store.newAppsLists.get(0).getPkg());
        assertEquals("b.hot", store.popularAppsLists.get(0).getPkg());
        // the fetch completes: the stand-in Remote Config has no value, "" is cached and the built-in catalogue shows
        ads.start().resume().visible();
        assertEquals("", new PrefManager(app).getString(CustomAdsActivity.STORE_ADS_KEY));
        assertEquals(2, store.newAppsLists.size());
        View hot = row(store.recyclerPopularApps, 0);
        assertEquals(View.VISIBLE, hot.findViewById(R.id.tv_lblAd).getVisibility());
        // Tapping a popular row opens its store page and records the package in the click history.
        // After that the row's ad label is hidden.
        tap(hot.findViewById(R.id.lnr_main));
        assertEquals("market://details?id=com.mindpuzzle.braintest.quiz", shadowOf(store).getNextStartedActivity().getDataString());
        assertEquals("[com.mindpuzzle.braintest.quiz]", new PrefManager(app).getClickedAppsHistory().toString());
        assertEquals(View.GONE, row(store.recyclerPopularApps, 0).findViewById(R.id.tv_lblAd).getVisibility());

        // mNo goes back to MainActivity and closes the catalogue.
        tap(store.mNo);
        assertEquals(MainActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store.isFinishing());
        // a malformed cache, or an entry with no trend, still leaves the screen's buttons working
        for (String cached : new String[] {"{\"list\":[", "{\"list\":[{\"name\":\"C\",\"pkg\":\"c.none\"}]}"}) {
            new PrefManager(app).setString(CustomAdsActivity.STORE_ADS_KEY, cached);
            CustomAdsActivity again = Robolectric.buildActivity(CustomAdsActivity.class).setup().get();
            // mYes finishes the catalogue without starting another screen.
            tap(again.mYes);
            assertTrue(again.isFinishing());
            assertNull(shadowOf(again).getNextStartedActivity());
        }

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.VISIBLE, exit.tvThanks.getVisibility());
        // ExitActivity finishes between 2900 and 3100 ms after it starts.
        idle(2900);
        assertFalse(exit.isFinishing());
        idle(200);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void setupGateAndAdsOff() throws Exception {
        // Without the setup file, the main screen shows its alert. After a dismiss, the scan
        // button shows it again instead of opening the camera.
        new File(AppUtils.getSetupPath(app), "libopencv_java3.so").delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.alertDialog.dismiss();
        tap(main.mFabScanNow);
        assertTrue(main.alertDialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        new File(AppUtils.getSetupPath(app), "libopencv_java3.so").createNewFile();
        // An empty interstitial id turns ads off: the counter stays at 0, and back skips the exit
        // ad, going straight to the catalogue.
        AdGate.fullAdId = "";
        tap(main.mFabScanNow);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AdGate.adCounter);
        main.onBackPressed();
        assertFalse(AdHelper.getInstance().isExitAd);
        assertEquals(CustomAdsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
