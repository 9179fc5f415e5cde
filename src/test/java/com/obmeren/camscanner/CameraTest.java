/*
 * Drives CameraActivity under Robolectric by handing synthetic NV21 preview frames to the shadow
 * camera's preview callback. The tests cover capture, tab swiping, the flash toggle, the two-sided
 * ID card capture, the single-page PDF and the scanner's result dialog. Frames come from frame(),
 * which centres a ZXing BitMatrix on a white background, so the same helper also feeds
 * ZBarScannerView.decode directly. setUp declares flash support and clears the static bitmaps and
 * camera that survive between activities. Every test builds the screen through open(), which
 * resets the static tab position first.
 */
package com.obmeren.camscanner;

import static com.obmeren.camscanner.TestSetup.waitFor;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.itextpdf.text.pdf.PdfReader;
import com.obmeren.zbar.ZBarScannerView;

import d.d.b.b.i.a.AppUtils;
import download.font.AppPaths;
import download.font.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The camera screen on Robolectric's ShadowCamera, which a test hands NV21 preview frames. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Every synthetic frame and every decode call uses this preview size. Captured bitmap widths
     * and PDF page sizes are checked against it.
     */
    static final int W = 640, H = 480;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSetup.reset();
        // Flash support is declared here because withoutFlashTheScreenCloses shows that, without
        // it, the screen builds no tabs and closes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        IDCardActivity.frontBit = null;
        IDCardActivity.backBit = null;
        // Tests read AppUtils.camera right after open() to deliver frames. Nulling it here keeps a
        // camera left over from an earlier test from receiving them.
        AppUtils.camera = null;
    }

    /**
     * Advancing the looper a full second first lets delayed work posted by earlier steps run
     * before the click. The final idle then runs whatever the click posted, so the assertions that
     * follow see its effects.
     */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 640x480 NV21 frame: the matrix centred, dark on white, neutral colour. */
    static byte[] frame(BitMatrix matrix) {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: 307200 + 153600 =
        // 460800 for 640x480. Filling with 128 leaves the chroma neutral, and the loop then writes
        // only the luma plane.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // For a 300x300 QR matrix this gives left = (640-300)/2 = 170 and top = (480-300)/2 = 90.
        int left = (W - matrix.getWidth()) / 2, top = (H - matrix.getHeight()) / 2;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The bounds tests run before matrix.get, so the lookup never leaves the matrix
                // and pixels outside it stay white. Set modules become luma 0 and everything else
                // becomes 255.
                boolean dark = x >= left && y >= top && x - left < matrix.getWidth() && y - top < matrix.getHeight() && matrix.get(x - left, y - top);
                nv21[y * W + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    static byte[] qr(String text) throws WriterException {
        return frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
    }

    /**
     * tabPos is static and the activity writes to it, so it is zeroed before each build. The
     * selectTab extra then picks the starting tab, and the 200 ms idle lets delayed start-up work
     * run.
     */
    CameraActivity open(int tab) {
        CameraActivity.tabPos = 0;
        Intent intent = new Intent(app, CameraActivity.class).putExtra("selectTab", tab);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return camera;
    }

    /**
     * Down, midway move and up at y = 300 over 20 ms. Going from x 500 to 100 moves forward one
     * tab (3 to 4 below), and going from 100 to 500 moves back one.
     */
    static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSelectTabAndSwipes() {
        CameraActivity camera = open(3);
        assertEquals(6, camera.simpleTabLayout.getTabCount());
        assertEquals("Bar/QR Code", camera.simpleTabLayout.getTabAt(4).getText());
        assertEquals(3, camera.simpleTabLayout.getSelectedTabPosition());
        // Tab 4 is the Bar/QR tab, so the scanner view replaces the camera preview.
        swipe(camera.mCameraPreview, 500, 100);
        assertEquals(4, camera.simpleTabLayout.getSelectedTabPosition());
        assertEquals(View.VISIBLE, camera.mScannerView.getVisibility());
        assertEquals(View.GONE, camera.mCameraPreview.getVisibility());
        // Swiping back from the scanner recreates the activity: after the idle, getInstance
        // returns a different object that starts on tab 3.
        swipe(camera.rlBarcode, 100, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        CameraActivity recreated = CameraActivity.getInstance();
        assertNotSame(camera, recreated);
        assertEquals(3, recreated.simpleTabLayout.getSelectedTabPosition());
        // Three swipes reach tab 0 from 3. The fourth shows the selection stops there instead of
        // wrapping, and the static tabPos follows it.
        for (int i = 0; i < 4; i++) {
            swipe(recreated.mCameraPreview, 100, 500);
        }
        assertEquals(0, recreated.simpleTabLayout.getSelectedTabPosition());
        assertEquals(0, CameraActivity.tabPos);
    }

    @Test
    public void captureOpensScan() throws Exception {
        // These are the tabs whose capture goes on to ScanActivity. Tab 2 is the ID card flow and
        // tab 4 is the scanner, and both are tested separately.
        for (int tab : new int[]{0, 1, 3, 5}) {
            CameraActivity camera = open(tab);
            click(camera.ivCamera);
            // The QR content does not matter here; the frame only supplies a 640x480 picture to
            // capture.
            shadowOf(AppUtils.camera).invokePreviewCallback(qr("page"));
            waitFor(() -> camera.isImageCaptured);
            // The capture is written as .temp.jpg under the cache folder's tempImg directory at
            // full preview width, as well as kept in camera.bitmap.
            assertEquals(W, BitmapFactory.decodeFile(AppPaths.cacheFolder + "/tempImg/.temp.jpg").getWidth());
            assertEquals(W, camera.bitmap.getWidth());
            assertTrue(camera.ivCapturedImg.getDrawable() != null);
            Intent scan = shadowOf(camera).getNextStartedActivityForResult().intent;
            // selectContent 4 marks a camera capture for ScanActivity, and ScanActivity.cameraTab
            // records which tab it came from.
            assertEquals(4, scan.getIntExtra("selectContent", -1));
            assertEquals(tab, ScanActivity.cameraTab);
        }
    }

    @Test
    public void flashAndGallery() {
        CameraActivity camera = open(0);
        // The flash is forced off first so the first click starts from a known state. The two
        // clicks then check both directions of the toggle and the matching icon.
        Camera.Parameters p = AppUtils.camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        AppUtils.camera.setParameters(p);
        click(camera.ivFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, AppUtils.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, shadowOf(camera.ivFlash.getDrawable()).getCreatedFromResId());
        click(camera.ivFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, AppUtils.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, shadowOf(camera.ivFlash.getDrawable()).getCreatedFromResId());
        click(camera.ivGallery);
        // The gallery button opens ScanActivity for a result with selectContent 5, the same value
        // the main screen's import-from-gallery menu item sends.
        assertEquals(5, shadowOf(camera).getNextStartedActivityForResult().intent.getIntExtra("selectContent", -1));
    }

    @Test
    public void idCardFrontThenBack() throws Exception {
        CameraActivity camera = open(2);
        // On the ID card tab the shutter stays invisible until btIDCard is clicked.
        assertEquals(View.INVISIBLE, camera.ivCamera.getVisibility());
        click(camera.btIDCard);
        assertEquals(View.VISIBLE, camera.ivCamera.getVisibility());
        click(camera.ivCamera);
        shadowOf(AppUtils.camera).invokePreviewCallback(qr("page"));
        // The first capture is the front. The side label switching to "Back Page" shows the screen
        // now waits for the back.
        waitFor(() -> "Back Page".contentEquals(camera.txtSide.getText()));
        click(camera.ivCamera);
        shadowOf(AppUtils.camera).invokePreviewCallback(qr("page"));
        // The second capture must set backBit to a bitmap distinct from frontBit. Only then is
        // IDCardActivity started with CALLTYPE 1, the value CardPagesPhotoTest uses to show these
        // two static bitmaps.
        waitFor(() -> IDCardActivity.backBit != null && IDCardActivity.backBit != IDCardActivity.frontBit);
        Intent card = shadowOf(camera).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("CALLTYPE", 0));
        assertEquals(W, IDCardActivity.frontBit.getWidth());
    }

    @Test
    public void makePdfFromLastFrame() throws Exception {
        CameraActivity camera = open(5);
        // Before any capture, tapping the thumbnail only toasts and makes no PDF.
        click(camera.ivCapturedImg);
        assertEquals("Capture Again!", ShadowToast.getTextOfLatestToast());
        click(camera.ivCamera);
        shadowOf(AppUtils.camera).invokePreviewCallback(qr("page"));
        waitFor(() -> camera.isImageCaptured);
        click(camera.ivCapturedImg);
        assertEquals("PDF Generated Sucessfully", ShadowToast.getTextOfLatestToast());
        // The pattern expects PDF_ followed by an 8-digit and a 6-digit group, and exactly one
        // such file.
        File[] pdfs = FileStorage.getStorageDir("PDF").listFiles((d, n) -> n.matches("PDF_\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        // The page equals the frame's pixel size within half a point, so each image pixel maps to
        // one PDF point.
        assertEquals(W, reader.getPageSize(1).getWidth(), 0.5);
        assertEquals(H, reader.getPageSize(1).getHeight(), 0.5);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void qrCodeResult() throws Exception {
        CameraActivity camera = open(4);
        // paused, the scanner lets the camera go and takes it again on resume; tapping its tab again keeps it scanning
        getInstrumentation().callActivityOnPause(camera);
        assertNull(camera.mScannerView.camera);
        getInstrumentation().callActivityOnResume(camera);
        camera.simpleTabLayout.getTabAt(4).select();
        // A URL result labels the OK button "open", which starts ACTION_VIEW with the scanned text
        // as its data.
        shadowOf(camera.mScannerView.camera).invokePreviewCallback(qr("http://example.com/a"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btOk);
        assertEquals("open", ok.getText().toString());
        ok.performClick();
        Intent view = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());
        // Plain text instead labels it "copy", which puts the text on the clipboard and toasts.
        shadowOf(camera.mScannerView.camera).invokePreviewCallback(qr("plain words"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ok = dialog.findViewById(R.id.btOk);
        assertEquals("copy", ok.getText().toString());
        ok.performClick();
        assertEquals("Copied Text", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(camera.mScannerView.camera).invokePreviewCallback(qr("again"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel only dismisses the dialog. The next frame shows the scanner is still running,
        // because a new dialog opens with the new text.
        dialog.findViewById(R.id.btCancel).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(camera.mScannerView.camera).invokePreviewCallback(qr("next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("next", ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.resultText)).getText().toString());
    }

    @Test
    public void decodeReadsGeneratedCodes() throws Exception {
        // decode handles both a 2D QR code and, on the next line, a 1D Code 128 barcode in the
        // same 640x480 frame.
        assertEquals("WIFI:S:home;;", ZBarScannerView.decode(qr("WIFI:S:home;;"), W, H).contents);
        assertEquals("SCAN-42", ZBarScannerView.decode(frame(new Code128Writer().encode("SCAN-42", BarcodeFormat.CODE_128, 400, 120)), W, H).contents);
        // An 8x8 matrix with no set bits yields an all-white frame, for which decode returns null
        // rather than an empty result.
        assertNull(ZBarScannerView.decode(frame(new BitMatrix(8)), W, H));
    }

    @Test
    public void withoutFlashTheScreenCloses() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        CameraActivity camera = open(0);
        // Without flash no tabs are created and an alert is shown; its positive button finishes
        // the activity.
        assertEquals(0, camera.simpleTabLayout.getTabCount());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }
}
