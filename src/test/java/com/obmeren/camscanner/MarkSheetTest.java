/*
 * Drives the mark sheet, a dialog fragment opened from the preview and the image viewer, through
 * its three options with Robolectric. Each test checks which editor an option starts, the content
 * URI passed in the "uri" extra and how the static AdGate counter moves. The helpers are shared by
 * the other tests in this package. page writes a solid-colour JPEG under AppPaths.rootFolder.
 * sheet drains the main looper and returns the attached dialog fragment. choose clicks an option
 * and returns the intent it started. setUp must run first, because the static activity references
 * and storage state outlive a single activity.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdGate;
import app.ads.AdHelper;
import app.files.FileListAdapter;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import download.font.AppPaths;
import download.font.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The mark sheet of PreviewActivity and ImageViewerActivity and the screens its options open. */
@RunWith(RobolectricTestRunner.class)
public class MarkSheetTest {
    /**
     * OPTIONS and SCREENS are parallel arrays: the option at index i must start the screen at the
     * same index, so the tests loop over both with one counter.
     */
    static final int[] OPTIONS = {R.id.mLLWaterMark, R.id.mLLSignature, R.id.mLLAntiCounterFeit};
    static final Class<?>[] SCREENS = {WaterMarkActivity.class, SignatureActivity.class, AntiCounterFeitActivity.class};

    /**
     * As on a device, the public Documents folder lies under external storage (the FileProvider root); the
     * provider's roots, cached per process, are dropped so they follow this test's storage.
     */
    @Before
    public void setUp() throws Exception {
        // The reset runs before the statics below are set, so the per-test storage and shared
        // state are in place first.
        TestSetup.reset();
        // With folderName "Docs" the preview saves its page in the Docs folder, which is why the
        // preview test's expected URI ends in /Docs/.
        FileStorage.folderName = "Docs";
        // The static activity references are cleared so each test starts with no screen held over
        // from an earlier one.
        PreviewActivity.activity = null;
        ImageViewerActivity.activity = null;
        SignatureActivity.activity = null;
    }

    /** A JPEG page in the folder, as the app saves them. */
    static File page(String folder, String name, int color) throws Exception {
        File dir = new File(AppPaths.rootFolder, folder);
        dir.mkdirs();
        // The page is 120x160 in one colour, so any pixel read after a JPEG round trip should be
        // near that colour. Other tests rely on this width and height.
        Bitmap bmp = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the compression error small, which the per-channel tolerance in
            // assertNear depends on.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Colours equal within JPEG's error. */
    static void assertNear(int expected, int actual) {
        // Red, green and blue are compared separately and each must differ by less than 12; alpha
        // is ignored, and the failure message is the actual colour in hex. Example: green
        // 0xFF00FF00 against 0xFF05F803 passes, as 5, 7 and 3 are all under 12.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    static DialogFragment sheet(FragmentActivity activity) {
        // The looper is idled first so that a pending show or dismiss of the dialog has run;
        // otherwise a sheet that was just clicked might not be in the fragment manager yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        // Null means no dialog fragment is attached, which callers assert after an option has
        // dismissed the sheet.
        return null;
    }

    /** Clicks the sheet's option and returns the screen it starts (for a result). */
    static Intent choose(FragmentActivity activity, int optionId) {
        DialogFragment sheet = sheet(activity);
        // If no sheet is attached, sheet returns null and this line throws a NullPointerException
        // rather than failing the assertion.
        assertTrue(sheet.getDialog().isShowing());
        sheet.getDialog().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and an idle, the sheet must already be dismissed.
        assertNull(sheet(activity));
        // getNextStartedActivityForResult consumes the queued start, so each call to choose checks
        // exactly one newly started screen.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Masking to the low 16 bits compares only the request code and drops any higher bits the
        // fragment framework adds when a fragment starts an activity.
        assertEquals(555, started.requestCode & 0xffff);
        return started.intent;
    }

    @Test
    public void previewSheetOpensEditorsEveryIntervalAfterAnInterstitialAttempt() throws Exception {
        // A blue scan is passed as scannedResult. PreviewActivity saves it and records the path in
        // its static currentFilePath, and the expected URI is built from that file's name.
        File scan = page("in", "scan.jpg", Color.BLUE);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("scannedResult", Uri.fromFile(scan))).setup().get();
        // The Documents/DocScanner folder under external storage is served by the FileProvider
        // under its "external" root, so editors receive a content URI rather than a file path.
        String uri = "content://com.obmeren.camscanner.provider/external/Documents/DocScanner/Docs/"
                + new File(PreviewActivity.currentFilePath).getName();

        // With adInterval 1 and adCounter 1 the counter already equals the interval. So the first
        // click of each round tries an interstitial and resets the counter to 0, and the second
        // click only increments it to 1.
        AdGate.fullAdId = "ad";
        AdGate.adInterval = 1;
        AdGate.adCounter = 1;
        for (int i = 0; i < 3; i++) {
            // the counter equals the interval: the interstitial is tried (no fill), the screen opens anyway
            preview.findViewById(R.id.mLLMark).performClick();
            Intent editor = choose(preview, OPTIONS[i]);
            assertEquals(SCREENS[i].getName(), editor.getComponent().getClassName());
            assertEquals(uri, editor.getStringExtra("uri"));
            assertEquals(0, AdGate.adCounter);
            // an interstitial that closes later, with the sheet gone, opens the editor from the preview
            AdHelper.getInstance().callback.onAdClosed();
            assertEquals(555, shadowOf(preview).getNextStartedActivityForResult().requestCode);
            // next time it only counts
            preview.findViewById(R.id.mBtnMark).performClick();
            assertEquals(SCREENS[i].getName(), choose(preview, OPTIONS[i]).getComponent().getClassName());
            // Trace of one round: 1 equals 1, so the ad is tried and the counter resets to 0; on
            // the next click 0 is below 1, so it counts to 1. Every round thus ends at 1, and the
            // next round tries an ad again.
            assertEquals(1, AdGate.adCounter);
        }
        // offline: no ad and no counting
        shadowOf((ConnectivityManager) preview.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        preview.findViewById(R.id.mLLMark).performClick();
        assertEquals(WaterMarkActivity.class.getName(), choose(preview, R.id.mLLWaterMark).getComponent().getClassName());
        assertEquals(1, AdGate.adCounter);
    }

    @Test
    public void viewerSheetOpensEditorsForTheShownPageAndItsFolder() throws Exception {
        // The viewer reads its pages from the static FileListAdapter.filePaths, so that list is
        // replaced with one entry and Position 0 selects it.
        File file = page("Receipts", "1.jpg", Color.RED);
        FileListAdapter.filePaths = new ArrayList<>();
        FileListAdapter.filePaths.add(file.getPath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("Position", 0).putExtra("folName", "Receipts")).setup().get();
        // The URI follows the folder given by folName (Receipts) and the page's own file name.
        String uri = "content://com.obmeren.camscanner.provider/external/Documents/DocScanner/Receipts/1.jpg";

        AdGate.fullAdId = "ad";
        // The expected counters {1, 2, 2} imply the counter starts at 0. Watermark counts it to 1,
        // signature to 2, and anti-counterfeit leaves it at 2, which equals the interval of 2 for
        // the final click.
        AdGate.adInterval = 2;
        int[] counters = {1, 2, 2};
        for (int i = 0; i < 3; i++) {
            // folderName is blanked before each click, so the assertion below shows that the
            // viewer sets it to its own folder when a mark is chosen.
            FileStorage.folderName = "";
            viewer.findViewById(R.id.lnr_mark).performClick();
            Intent editor = choose(viewer, OPTIONS[i]);
            assertEquals(SCREENS[i].getName(), editor.getComponent().getClassName());
            assertEquals(uri, editor.getStringExtra("uri"));
            assertEquals("Receipts", FileStorage.folderName);
            // anti-counterfeit is not gated and leaves the counter
            assertEquals(counters[i], AdGate.adCounter);
        }
        // at the interval an interstitial shows; the editor opens when it closes, after the sheet is gone
        AdHelper.getInstance().interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }
        };
        viewer.findViewById(R.id.lnr_mark).performClick();
        // The option is clicked directly instead of through choose, because no activity may start
        // while the ad is up.
        sheet(viewer).getDialog().findViewById(R.id.mLLWaterMark).performClick();
        assertNull(sheet(viewer));
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());
        AdHelper.getInstance().callback.onAdClosed();
        // Closing the ad then starts the watermark editor from the viewer.
        assertEquals(WaterMarkActivity.class.getName(), shadowOf(viewer).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void markScreenShowsTheImageWithItsSheetAndCloses() throws Exception {
        // MarkActivity is given a file URI string, unlike the content URIs the sheet's editors
        // receive.
        String uri = Uri.fromFile(page("Mark", "p.jpg", Color.GREEN)).toString();
        for (int option : OPTIONS) {
            // A fresh MarkActivity is built for each option, since closing it finishes the
            // activity.
            MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, new Intent().putExtra("uri", uri)).setup().get();
            Bitmap shown = ((BitmapDrawable) mark.mIvImage.getDrawable()).getBitmap();
            // The shown bitmap keeps the page's height of 160, and its centre pixel (60, 80) must
            // still be near green.
            assertEquals(160, shown.getHeight());
            assertNear(Color.GREEN, shown.getPixel(60, 80));
            DialogFragment sheet = sheet(mark);
            // MarkActivity shows its sheet on start, without any click.
            assertTrue(sheet.getDialog().isShowing());
            sheet.getDialog().findViewById(option).performClick();
            assertNull(sheet(mark));
            // Here an option only dismisses the sheet; MarkActivity starts no screen.
            assertNull(shadowOf(mark).getNextStartedActivity());
            mark.findViewById(R.id.iv_close).performClick();
            assertTrue(mark.isFinishing());
        }
    }
}
