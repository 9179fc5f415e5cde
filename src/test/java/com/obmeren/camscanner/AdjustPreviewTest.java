/*
 * Robolectric tests drive AdjustActivity and PreviewActivity through their real views. Each test
 * builds a two-colour page in MediaStore, launches a screen with it, drags or taps controls, then
 * checks the edited bitmap, started intents, result codes, files under AppPaths.rootFolder, toasts
 * and dialogs. Statics such as FileStorage.folderName, ScanActivity.cameraTab, the AdGate fields
 * and AdjustActivity.editedBitmap carry state between screens and tests, so they are reset in
 * setUp. Every tap first idles a second so DialogUtils.isBusy does not swallow it.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.ads.AdGate;
import app.ads.AdHelper;
import download.font.AppPaths;
import download.font.ColorPalette;
import download.font.DialogUtils;
import download.font.FileStorage;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Issue 8 jobs 4 and 5: the adjust screen and the preview screen. */
@RunWith(RobolectricTestRunner.class)
public class AdjustPreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Public Documents under the external storage the FileProvider maps, as on a device; fresh
     * folders and statics (the click guard's time too: Robolectric's clock restarts each test).
     */
    @Before
    public void setUp() throws Exception {
        TestSetup.reset();
    }

    /** A 60x40 page, red on the left and blue on the right, as a MediaStore uri. */
    private Uri page() {
        // The blue fill comes first and the clip limits red to x 0..29. So x 5 reads red and x 45
        // reads blue in the tests.
        Bitmap page = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(page);
        canvas.clipRect(0, 0, 30, 40);
        canvas.drawColor(Color.RED);
        return ColorPalette.saveBitmapToUri(app, page);
    }

    private AdjustActivity adjust(Uri source, boolean multiScan) {
        // The adjust screen gets the uri as a string, while preview() passes it as a Uri
        // parcelable.
        Intent intent = new Intent(app, AdjustActivity.class).putExtra("scannedResult", "" + source)
                .putExtra("isFromMultiScan", multiScan);
        return Robolectric.buildActivity(AdjustActivity.class, intent).setup().get();
    }

    private static void drag(View bar, float fraction) {
        // One down-move-up gesture along the bar's vertical centre, from its middle to the given
        // fraction of its width. With 0.9 on a 100 px bar it ends at x 90.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
    }

    static boolean near(int a, int b) {
        // Each of red, green and blue may differ by up to 11, which absorbs JPEG and rotation
        // error. Alpha is not compared.
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private Bitmap decode(Uri uri) throws Exception {
        return MediaStore.Images.Media.getBitmap(app.getContentResolver(), uri);
    }

    /**
     * Any exception on open counts as deleted, whatever its cause.
     */
    private boolean deleted(Uri uri) {
        try {
            app.getContentResolver().openInputStream(uri).close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Idles past DialogUtils' double-tap window, then taps. */
    static void tap(View view) {
        // Advances the paused main looper's clock past the 700 ms click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        // Runs whatever the click posted, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adjustBarsBakeRotateResetAndSaveToPreview() throws Exception {
        Uri source = page();
        AdjustActivity adjust = adjust(source, false);
        // Blue's red channel is 0 here, the baseline for the brightness rise and for the exact
        // reset check.
        int blue = AdjustActivity.editedBitmap.getPixel(45, 20);
        drag(adjust.seekBarBrightness, 0.9f);
        // The release is baked once: the view shows the baked page with no filter left over it.
        assertEquals(0f, adjust.adjustView.getBright(), 0f);
        assertNull(adjust.adjustView.getColorFilter());
        // and the bar goes back to 0, so a next drag adds only what it shows
        assertEquals(0f, (float) ReflectionHelpers.getField(adjust.seekBarBrightness, "value"), 0f);
        int brighter = AdjustActivity.editedBitmap.getPixel(45, 20);
        assertTrue(Color.red(brighter) > Color.red(blue) + 150);

        // Two quarter turns make 180 degrees, so width goes 60, then 40, then 60. The red pixel at
        // (5,20) lands at (59-5, 39-20) = (54,19).
        int left = AdjustActivity.editedBitmap.getPixel(5, 20);
        tap(adjust.lnrRotate);
        assertEquals(40, AdjustActivity.editedBitmap.getWidth());
        tap(adjust.lnrRotate);
        assertEquals(60, AdjustActivity.editedBitmap.getWidth());
        assertTrue(near(left, AdjustActivity.editedBitmap.getPixel(54, 19)));

        tap(adjust.lnrReset);
        assertEquals(0f, adjust.adjustView.getBright(), 0f);
        // Reset must give back the exact original pixel, not just a near one.
        assertEquals(blue, AdjustActivity.editedBitmap.getPixel(45, 20));

        tap(adjust.iv_save);
        Intent preview = shadowOf(adjust).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The saved page is decoded from the uri handed to the preview, so this checks the written
        // JPEG, not the in-memory bitmap.
        assertTrue(near(blue, decode((Uri) preview.getParcelableExtra("scannedResult")).getPixel(45, 20)));
        assertTrue(adjust.isFinishing());
        assertTrue(deleted(source));
    }

    @Test
    public void adjustSaveRoutesByTabModeAndAdCount() throws Exception {
        // Make-PDF tab: a page of the bitmap's size under Doc_PDF, opened.
        ScanActivity.cameraTab = 5;
        AdjustActivity pdf = adjust(page(), false);
        tap(pdf.iv_save);
        File[] pdfs = new File(AppPaths.rootFolder, "Doc_PDF").listFiles();
        assertEquals(1, pdfs.length);
        // PDF_ followed by an 8-digit date and a 6-digit time.
        assertTrue(pdfs[0].getName().matches("PDF_\\d{8}_\\d{6}\\.pdf"));
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        // The page width equals the 60 px bitmap width, within 1 unit.
        assertEquals(60f, reader.getPageSize(1).getWidth(), 1f);
        assertEquals("application/pdf", shadowOf(pdf).getNextStartedActivity().getType());
        assertTrue(pdf.isFinishing());

        // Multi-scan mode hands the page back to the caller.
        ScanActivity.cameraTab = 0;
        AdjustActivity multi = adjust(page(), true);
        tap(multi.lnrRotate);
        tap(multi.iv_save);
        assertEquals(Activity.RESULT_OK, shadowOf(multi).getResultCode());
        // One rotate before saving, so a width of 40 shows the returned page carries the edit.
        assertEquals(40, decode((Uri) shadowOf(multi).getResultIntent().getParcelableExtra("scannedResult")).getWidth());

        // Close discards the source.
        Uri source = page();
        AdjustActivity closed = adjust(source, false);
        tap(closed.iv_close);
        assertTrue(closed.isFinishing() && deleted(source));

        // Ads on, interval 1: the second save tries the interstitial (none loaded), then previews.
        AdGate.fullAdId = "interstitial";
        AdGate.adInterval = 1;
        AdjustActivity first = adjust(page(), false);
        tap(first.iv_save);
        // The first save only counts, from 0 to 1, and shows no ad, so no callback is registered.
        assertEquals(1, AdGate.adCounter);
        assertNull(AdHelper.getInstance().callback);
        AdjustActivity second = adjust(page(), false);
        tap(second.iv_save);
        // The second save reaches the interval and resets the counter to 0. It registers an ad
        // callback, and with no ad loaded the preview still starts.
        assertEquals(0, AdGate.adCounter);
        assertNotNull(AdHelper.getInstance().callback);
        assertEquals(PreviewActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    private PreviewActivity preview(Uri uri) {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("scannedResult", uri);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static void rename(String name) {
        // Always reads the newest dialog, so each call edits the one just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        dialog.findViewById(R.id.btOk).performClick();
    }

    @Test
    public void previewSavesRenamesSharesPdfAndDone() throws Exception {
        // A fixed folder so the saved file's location is known in advance.
        FileStorage.folderName = "Scans";
        Uri uri = page();
        PreviewActivity preview = preview(uri);
        File folder = new File(AppPaths.rootFolder, "Scans");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Thirteen digits, the width of a millisecond time stamp.
        assertTrue(saved[0].getName().matches("\\d{13}\\.jpg"));
        assertTrue(deleted(uri));

        tap(preview.mIvRename);
        // A blank name is refused, a name already taken is refused, and surrounding spaces are
        // trimmed before the rename.
        rename(" ");
        assertEquals("Please Enter Valid Folder Name!", ShadowToast.getTextOfLatestToast());
        rename(saved[0].getName().replace(".jpg", ""));
        assertEquals("Already Exists!", ShadowToast.getTextOfLatestToast());
        rename(" Receipt ");
        assertEquals("Renamed Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "Receipt.jpg").exists() && !saved[0].exists());

        tap(preview.mBtnShare);
        // The started intent is a chooser, and the ACTION_SEND is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Receipt.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(preview.mBtnPDF);
        File[] pdfs = folder.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertEquals(1, new PdfReader(pdfs[0].getPath()).getNumberOfPages());
        assertEquals("application/pdf", shadowOf(preview).getNextStartedActivity().getType());

        tap(preview.mBtnDone);
        Intent done = shadowOf(preview).getNextStartedActivity();
        assertEquals(SubFolderActivity.class.getName(), done.getComponent().getClassName());
        // Done opens the folder screen for this folder and clears folderName, so the next scan
        // starts a new folder.
        assertEquals("Scans", done.getStringExtra("POS"));
        assertEquals("", FileStorage.folderName);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewContinueAndBackAskOnlyWhenSaveFailed() throws Exception {
        // A readable page is saved on launch, so continue and back both finish at once without
        // asking.
        PreviewActivity saved = preview(page());
        tap(saved.mBtnContinue);
        assertTrue(saved.isFinishing());

        saved = preview(page());
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A uri that cannot be read leaves the page unsaved: back asks first, "no" stays.
        FileStorage.folderName = "Kept";
        // No such row exists in the fresh MediaStore, so loading fails and the page stays unsaved.
        PreviewActivity failed = preview(Uri.parse("content://media/external/images/media/999"));
        assertFalse(failed.isSave);
        failed.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want Discard Document?", shadowOf(ask).getMessage().toString());
        // "No" keeps the screen open. "Yes" then finishes it and clears folderName.
        tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(failed.isFinishing());
        failed.onBackPressed();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(failed.isFinishing());
        assertEquals("", FileStorage.folderName);
    }
}
