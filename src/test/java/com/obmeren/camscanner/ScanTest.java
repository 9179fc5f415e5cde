/*
 * Exercises ScanActivity, the crop screen, with each way a page can reach it: the captured temp
 * JPEG, the static frontBit and backBit bitmaps, a multi-scan URI, and gallery picks. The
 * selectContent extra chooses the source and the static cameraTab chooses where a confirmed page
 * goes, so both are set before each activity is built. drag maps page points through the image
 * view's matrix to touches on the corner overlay. warp is called directly as a static function
 * from four corners to a rectangle. setUp clears the bitmaps and deletes the temp capture, so each
 * test supplies its own input.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import d.d.b.b.i.a.AppUtils;
import download.font.AppPaths;
import download.font.ColorPalette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The crop screen: its inputs, the corner handles, the warp and the routes of a confirmed page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSetup.reset();
        ScanActivity.frontBit = null;
        ScanActivity.backBit = null;
        // The stale capture is deleted because the first check in inputsReachCropOrRoute needs the
        // temp file to be absent.
        new File(AppPaths.cacheFolder, "tempImg/.temp.jpg").delete();
    }

    /** 200x100: red left half, blue right half. */
    static Bitmap page() {
        // The red and blue halves let a crop or warp be checked by the colour at one point: x 0 to
        // 99 is red, x 100 to 199 is blue.
        Bitmap page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                page.setPixel(x, y, Color.BLUE);
            }
        }
        return page;
    }

    ScanActivity scan(Intent intent) {
        return Robolectric.buildActivity(ScanActivity.class, intent.setClass(app, ScanActivity.class)).setup().get();
    }

    Uri file(String name) {
        // Saved as PNG in the app cache so the colours stay exact, and returned as a file URI for
        // simulated gallery results.
        String path = new File(app.getCacheDir(), name).getPath();
        AppUtils.saveBitmap(page(), path, Bitmap.CompressFormat.PNG);
        return Uri.fromFile(new File(path));
    }

    /** Drags a handle from one page point to another, as a finger on the overlay. */
    static void drag(ScanActivity scan, float fromX, float fromY, float toX, float toY) {
        float[] points = {fromX, fromY, toX, toY};
        // mapPoints turns page pixels into the image view's content coordinates, and adding the
        // padding gives the positions at which the overlay is touched.
        scan.ivPage.getImageMatrix().mapPoints(points);
        float left = scan.ivPage.getPaddingLeft(), top = scan.ivPage.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        // The down, move and up events share one down time, so the overlay reads them as a single
        // drag that ends at the target point.
        scan.cornerOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0] + left, points[1] + top, 0));
        scan.cornerOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, points[2] + left, points[3] + top, 0));
        scan.cornerOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, points[2] + left, points[3] + top, 0));
    }

    @Test
    public void inputsReachCropOrRoute() throws Exception {
        // Without a temp capture, selectContent 4 finishes the screen at once.
        assertTrue(scan(new Intent().putExtra("selectContent", 4)).isFinishing());
        AppUtils.saveBitmap(page(), AppPaths.cacheFolder + "/tempImg/.temp.jpg", Bitmap.CompressFormat.JPEG);
        ScanActivity captured = scan(new Intent().putExtra("selectContent", 4));
        // A fresh capture starts with its corners on the page edges as x,y pairs: (0,0), (200,0),
        // (200,100), (0,100).
        assertArrayEquals(new float[]{0, 0, 200, 0, 200, 100, 0, 100}, captured.cornerOverlay.corners, 0f);
        ScanActivity.backBit = page();
        // selectContent 1 shows the backBit bitmap itself, compared by reference.
        assertEquals(ScanActivity.backBit, scan(new Intent().putExtra("selectContent", 1)).page);
        ScanActivity multi = scan(new Intent().putExtra("isFromMultiScan", true).putExtra("uri", ColorPalette.saveBitmapToUri(app, page()).toString()));
        assertEquals(200, multi.page.getWidth());

        // For tabs 0 and 2 a gallery pick starts a multi-select GET_CONTENT. Two picked URIs then
        // go to MultiScanDocumetsActivity with PICKTYPE 0, or to IDCardActivity with PICKTYPE 1,
        // and the crop screen finishes.
        for (int tab : new int[]{0, 2}) {
            ScanActivity.cameraTab = tab;
            ScanActivity gallery = scan(new Intent().putExtra("selectContent", 5));
            ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            Intent picked = new Intent();
            picked.setClipData(ClipData.newRawUri("a", file("a.png")));
            picked.getClipData().addItem(new ClipData.Item(file("b.png")));
            shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, picked);
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(tab == 2 ? IDCardActivity.class.getName() : MultiScanDocumetsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tab == 2 ? 1 : 0, next.getIntExtra("PICKTYPE", 0));
            // Both routes leave the two URIs in the static IDCardActivity.mArrayUri.
            assertEquals(2, IDCardActivity.mArrayUri.size());
            assertTrue(gallery.isFinishing());
        }
        // cameraTab is still 2 from the loop. A single pick returned in the intent's data, without
        // clip data, is loaded for cropping on the same screen, which stays open.
        ScanActivity one = scan(new Intent().putExtra("selectContent", 5));
        shadowOf(one).receiveResult(shadowOf(one).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file("c.png")));
        assertEquals(100, one.page.getHeight());
        assertFalse(one.isFinishing());
    }

    @Test
    public void handlesCropAndConfirmRoutes() throws Exception {
        // selectContent 0 crops frontBit and returns the result to the caller with flag 0.
        ScanActivity.frontBit = page();
        ScanActivity side = scan(new Intent().putExtra("selectContent", 0));
        // Dragging the top-left and bottom-left handles from x 0 to x 100 keeps only the blue
        // right half, 100 by 100.
        drag(side, 0, 0, 100, 0);
        drag(side, 0, 100, 100, 100);
        // corners[0] is the top-left x, which must be within half a pixel of 100.
        assertEquals(100, side.cornerOverlay.corners[0], 0.5f);
        side.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(side).getResultCode());
        Intent result = shadowOf(side).getResultIntent();
        assertEquals(0, result.getIntExtra("flag", -1));
        Bitmap cropped = ColorPalette.loadBitmap(app, (Uri) result.getParcelableExtra("scannedResult"));
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // The crop's centre (50, 50) must be blue: blue channel above 200 and red below 50.
        assertTrue(Color.blue(cropped.getPixel(50, 50)) > 200 && Color.red(cropped.getPixel(50, 50)) < 50);

        AppUtils.saveBitmap(page(), AppPaths.cacheFolder + "/tempImg/.temp.jpg", Bitmap.CompressFormat.JPEG);
        // The array is indexed by cameraTab: tabs 0 and 5 go to AdjustActivity, 1 to
        // OCRScanActivity and 3 to IDPhotoActivity. The null entries are tabs that are not tried
        // here.
        String[] screens = {AdjustActivity.class.getName(), OCRScanActivity.class.getName(), null, IDPhotoActivity.class.getName(), null, AdjustActivity.class.getName()};
        for (int tab : new int[]{0, 1, 3, 5}) {
            ScanActivity.cameraTab = tab;
            ScanActivity scan = scan(new Intent().putExtra("selectContent", 4));
            scan.findViewById(R.id.tv_done).performClick();
            Intent next = shadowOf(scan).getNextStartedActivity();
            assertEquals(screens[tab], next.getComponent().getClassName());
            // The ID photo screen receives the page under IDPhotoURI and the others under
            // scannedResult. The OCR route is checked only for its text extra.
            String uri = next.getStringExtra(tab == 3 ? "IDPhotoURI" : "scannedResult");
            if (tab == 1) {
                assertTrue(next.hasExtra("OCR_DATA"));
            } else {
                assertEquals(200, ColorPalette.loadBitmap(app, Uri.parse(uri)).getWidth());
                // The default of true means tabs 0 and 5 pass only if isFromMultiScan is present
                // and false, while tab 3 must set it true.
                assertEquals(tab == 3, next.getBooleanExtra("isFromMultiScan", true));
            }
        }
        // A multi-scan page goes on to AdjustActivity with FLAG_ACTIVITY_FORWARD_RESULT, so
        // Adjust's result reaches whoever started the crop screen, and the crop screen finishes.
        ScanActivity multi = scan(new Intent().putExtra("isFromMultiScan", true).putExtra("uri", ColorPalette.saveBitmapToUri(app, page()).toString()));
        multi.findViewById(R.id.tv_done).performClick();
        Intent adjust = shadowOf(multi).getNextStartedActivity();
        assertTrue(adjust.getBooleanExtra("isFromMultiScan", false));
        assertTrue((adjust.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(multi.isFinishing());
    }

    @Test
    public void warpMapsQuadrilateralToRectangle() {
        Bitmap source = page();
        // Handles turned a quarter: the page's top-right corner becomes the result's top-left.
        Bitmap turned = ScanActivity.warp(source, new float[]{200, 0, 200, 100, 0, 100, 0, 0});
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // The top of the result lies on the page's blue right side, and the bottom on its red left
        // side.
        assertEquals(Color.BLUE, turned.getPixel(50, 20));
        assertEquals(Color.RED, turned.getPixel(50, 180));
        // A trapezoid: as wide as its longer bottom edge, as high as its slanted sides.
        Bitmap trapezoid = ScanActivity.warp(source, new float[]{50, 0, 150, 0, 200, 100, 0, 100});
        assertEquals(200, trapezoid.getWidth());
        assertEquals(Math.round(Math.hypot(50, 100)), trapezoid.getHeight());
        // (20, 100) near the result's bottom-left falls in the red half, and (180, 10) near its
        // top-right in the blue half.
        assertEquals(Color.RED, trapezoid.getPixel(20, 100));
        assertEquals(Color.BLUE, trapezoid.getPixel(180, 10));
    }
}
