/*
 * Checks text recognition end to end. A page with drawn text is captured on the camera's OCR tab,
 * passes the crop screen and reaches OCRScanActivity with the recognised text in the OCR_DATA
 * extra. The same extra is checked when recognition starts from the image viewer. One test then
 * runs the OCR screen's copy, share, translate and save actions in order on a single activity.
 * Translation finishes asynchronously, so waitFor polls until the text or the latest toast
 * changes. TestSetup.reset clears shared state before each test.
 */
package com.obmeren.camscanner;

import static com.obmeren.camscanner.AdjustPreviewTest.tap;
import static com.obmeren.camscanner.TestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ListView;

import app.files.FileListAdapter;
import d.d.b.b.i.a.AppUtils;
import download.font.AppPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Issue 8 job 6: text recognition from the camera's OCR tab and the image viewer, and the OCR screen. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /**
     * The Robolectric application, used to build intents and to reach the clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSetup.reset();
    }

    /** White page; with text, large black capitals. */
    private static Bitmap page(String text) {
        // A 900x300 page with text size 90 and the baseline at y 180 leaves the capitals room
        // above and below. An empty string gives a blank white page.
        Bitmap page = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        new Canvas(page).drawText(text, 40, 180, paint);
        return page;
    }

    /** The camera's OCR tab: the captured temp JPEG through the crop screen. */
    private Intent scanOnOcrTab(Bitmap page) {
        // cameraTab 1 selects the OCR route, so the done tap on the crop screen starts
        // OCRScanActivity.
        ScanActivity.cameraTab = 1;
        // With selectContent 4 the crop screen reads its capture from this fixed temp path;
        // ScanTest shows it finishes at once when the file is absent.
        assertTrue(AppUtils.saveBitmap(page, AppPaths.cacheFolder + "/tempImg/.temp.jpg", Bitmap.CompressFormat.JPEG));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra("selectContent", 4)).setup().get();
        // The intent returned by the done tap already carries OCR_DATA, so recognition has run
        // before OCRScanActivity starts.
        tap(scan.findViewById(R.id.tv_done));
        Intent ocr = shadowOf(scan).getNextStartedActivity();
        assertEquals(OCRScanActivity.class.getName(), ocr.getComponent().getClassName());
        return ocr;
    }

    private static void translateTo(OCRScanActivity ocr, int language) {
        tap(ocr.mTvTranslate);
        // The language list is the latest androidx AlertDialog. Clicking the child at a position
        // picks that language, and idling lets the click's handler run.
        ListView languages = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt needs a child view to exist at that index, so the position must be one of the
        // rows the list has created.
        languages.performItemClick(languages.getChildAt(language), language, language);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ocrTabReadsPageThenCopyShareTranslateSave() throws Exception {
        Intent intent = scanOnOcrTab(page("HELLO WORLD"));
        // trim allows surrounding whitespace or line breaks in the recognised text.
        assertEquals("HELLO WORLD", intent.getStringExtra("OCR_DATA").trim());
        OCRScanActivity ocr = Robolectric.buildActivity(OCRScanActivity.class, intent).setup().get();
        assertEquals("HELLO WORLD", ocr.textresult.getText().toString().trim());

        tap(ocr.mTvCopy);
        assertEquals("Text Copied!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the whole result text in the clipboard's first item.
        assertEquals("HELLO WORLD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(ocr.mTvShare);
        // Share starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(ocr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("HELLO WORLD", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("HELLO WORLD", share.getStringExtra(Intent.EXTRA_TEXT));

        // Position 1 is expected to give Spanish. waitFor returns once the text no longer starts
        // with HELLO, and the new text is then compared ignoring case.
        translateTo(ocr, 1);
        waitFor(() -> !ocr.textresult.getText().toString().startsWith("HELLO"));
        assertEquals("hola mundo", ocr.textresult.getText().toString().trim().toLowerCase());

        // Position 10 is expected to fail. The failure shows a toast and leaves the earlier
        // Spanish text in place instead of clearing it.
        translateTo(ocr, 10);
        waitFor(() -> "Unable to translate!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("hola mundo", ocr.textresult.getText().toString().trim().toLowerCase());

        // Save writes the current, translated text as UTF-8 to a new file named OCR_ plus an
        // eight-digit date and a six-digit time, then finishes the activity.
        tap(ocr.mImgSave);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(AppPaths.rootFolder, "OCR").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("OCR_\\d{8}_\\d{6}\\.txt"));
        assertEquals("hola mundo", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").toLowerCase());
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void viewerRecognisesSavedPage() throws Exception {
        // The page is saved in Docs, listed in the static FileListAdapter.filePaths and opened at
        // Position 0.
        File file = new File(AppPaths.rootFolder, "Docs/page.jpg");
        assertTrue(AppUtils.saveBitmap(page("SCAN TEXT"), file.getPath(), Bitmap.CompressFormat.JPEG));
        FileListAdapter.filePaths = new ArrayList<>();
        FileListAdapter.filePaths.add(file.getPath());
        Intent intent = new Intent(app, ImageViewerActivity.class).putExtra("Position", 0).putExtra("folName", "Docs");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        // The viewer recognises the page before starting the OCR screen, so the started intent
        // already holds the text.
        tap(viewer.lnr_recognize);
        Intent ocr = shadowOf(viewer).getNextStartedActivity();
        assertEquals(OCRScanActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals("SCAN TEXT", ocr.getStringExtra("OCR_DATA").trim());
    }

    @Test
    public void pageWithoutTextAsksToTryAgainAndOkCloses() throws Exception {
        Intent intent = scanOnOcrTab(page(""));
        // A blank page gives an empty OCR_DATA rather than null, so it is compared without trim.
        assertEquals("", intent.getStringExtra("OCR_DATA"));
        OCRScanActivity ocr = Robolectric.buildActivity(OCRScanActivity.class, intent).setup().get();
        // With empty text, OCRScanActivity shows a non-cancelable alert on start, so only its OK
        // button leaves, and that button finishes the activity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("try again! Select Valid Document for OCR Detection", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(ocr.isFinishing());
    }
}
