/*
 * Runs the ID card screen, the multi-page document screen and the ID photo print sheet end to end,
 * using solid-colour bitmaps saved through ColorPalette.saveBitmapToUri as input so that results
 * can be checked by sampling pixel colours with AdjustPreviewTest.near. Screens are chained by
 * hand: the intent one screen starts is read from its shadow, the next activity is built from it,
 * and its result is handed back with receiveResult. setUp clears the static bitmaps and URI list
 * that IDCardActivity reads when it is created, since statics outlive each activity. Save failures
 * are provoked by putting a plain file where a folder has to be made.
 */
package com.obmeren.camscanner;

import static com.obmeren.camscanner.AdjustPreviewTest.near;
import static com.obmeren.camscanner.AdjustPreviewTest.tap;
import static com.obmeren.camscanner.TestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.makeramen.roundedimageview.RoundedDrawable;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 8 jobs 7, 8 and 9: the ID card, the multi-page document and the ID photo sheet. */
@RunWith(RobolectricTestRunner.class)
public class CardPagesPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSetup.reset();
        IDCardActivity.frontBit = null;
        IDCardActivity.backBit = null;
        // A fresh list replaces the old one because the tests add gallery URIs to it before
        // building the activity that reads it.
        IDCardActivity.mArrayUri = new ArrayList<>();
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Saves a solid bitmap and returns its Uri, which is the form the gallery-picked pages take in
     * mArrayUri.
     */
    private Uri stored(int width, int height, int color) {
        return ColorPalette.saveBitmapToUri(app, solid(width, height, color));
    }

    /**
     * These image views hold a RoundedDrawable, so the bitmap they show is read back through
     * getSourceBitmap.
     */
    private static Bitmap shown(ImageView view) {
        return ((RoundedDrawable) view.getDrawable()).getSourceBitmap();
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Samples every 7th pixel in row-major order: index i maps to x = i % width and y = i / width,
     * so with width 320 index 700 is pixel (60, 2). This is dense enough for the large solid areas
     * used here. A bitmap with no pixels returns false.
     */
    private static boolean has(Bitmap bitmap, int color) {
        int width = bitmap.getWidth();
        for (int i = 0; i < width * bitmap.getHeight(); i += 7) {
            if (near(color, bitmap.getPixel(i % width, i / width))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void idCardSidesEditAndSave() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // An empty file with this name is enough to pass MainActivity's setup check;
        // EntryExitTest.setupGateAndAdsOff shows the gate closing without it.
        File lib = new File(AppUtils.getSetupPath(app), "libopencv_java3.so");
        lib.getParentFile().mkdirs();
        lib.createNewFile();
        // The main and camera screens are built only so the end of the test can check that saving
        // the card refreshes main's folder list and finishes the camera screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("selectTab", 2)).setup().get();

        // The camera's two captures.
        IDCardActivity.frontBit = solid(320, 200, Color.RED);
        IDCardActivity.backBit = solid(320, 200, Color.BLUE);
        // CALLTYPE 1 makes the screen show the static captures, and the back view holds the very
        // same bitmap object.
        IDCardActivity captured = Robolectric.buildActivity(IDCardActivity.class,
                new Intent(app, IDCardActivity.class).putExtra("CALLTYPE", 1)).setup().get();
        assertSame(IDCardActivity.backBit, shown(captured.imgBack));

        // Two gallery images, left half red and right half green for the front.
        Bitmap front = solid(320, 200, Color.GREEN);
        new android.graphics.Canvas(front).drawBitmap(solid(160, 200, Color.RED), 0, 0, null);
        IDCardActivity.mArrayUri.add(ColorPalette.saveBitmapToUri(app, front));
        IDCardActivity.mArrayUri.add(stored(320, 200, Color.BLUE));
        // PICKTYPE 1 instead loads the two URIs from mArrayUri, front first. Pixel (20, 100) lies
        // in the red left half.
        IDCardActivity card = Robolectric.buildActivity(IDCardActivity.class,
                new Intent(app, IDCardActivity.class).putExtra("PICKTYPE", 1)).setup().get();
        assertTrue(near(Color.RED, shown(card.imgFront).getPixel(20, 100)));

        // Editing the front through the crop screen, cropped to its right half.
        tap(card.EditFront);
        ShadowActivity.IntentForResult edit = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(0, edit.intent.getIntExtra("selectContent", -1));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, edit.intent).setup().get();
        // The corners are four x,y pairs starting at the top left: (160,0), (320,0), (320,200) and
        // (160,200), which is the all-green right half. Pixel (20, 100) of the cropped front is
        // therefore green.
        scan.cornerOverlay.corners = new float[]{160, 0, 320, 0, 320, 200, 160, 200};
        tap(scan.findViewById(R.id.tv_done));
        shadowOf(card).receiveResult(edit.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(near(Color.GREEN, shown(card.imgFront).getPixel(20, 100)));

        tap(card.imgSave);
        File[] saved = new File(AppPaths.rootFolder, "ID Card").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IDCard_\\d{8}_\\d{6}\\.jpg"));
        Bitmap sheet = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved sheet holds the green cropped front and the blue back but no red, showing the
        // red left half was cut away before saving.
        assertTrue(has(sheet, Color.GREEN) && has(sheet, Color.BLUE) && !has(sheet, Color.RED));
        assertTrue(Arrays.asList(main.folderName).contains("ID Card"));
        assertTrue(camera.isFinishing());
        assertTrue(card.isFinishing());
    }

    @Test
    public void multiPageEditDeleteSaveAndPdf() throws Exception {
        IDCardActivity.mArrayUri.add(stored(600, 800, Color.RED));
        IDCardActivity.mArrayUri.add(stored(600, 800, Color.GREEN));
        IDCardActivity.mArrayUri.add(stored(600, 800, Color.BLUE));
        MultiScanDocumetsActivity multi = Robolectric.buildActivity(MultiScanDocumetsActivity.class).setup().get();
        // The pages load after the activity is created, so the test polls for the "1 of 3" label.
        waitFor(() -> "1 of 3".equals(multi.txtName.getText().toString()));
        multi.view_pager.setCurrentItem(1);
        assertEquals("2 of 3", multi.txtName.getText().toString());

        // Edit: the crop screen in multi-scan mode, then the editor turns the page a quarter.
        tap(multi.imgEdit);
        ShadowActivity.IntentForResult edit = shadowOf(multi).getNextStartedActivityForResult();
        assertTrue(edit.intent.getBooleanExtra("isFromMultiScan", false));
        // startActivityForResult is also recorded as a plain started activity. Popping it here
        // keeps the queue empty for the peekNextStartedActivity polls further down.
        assertSame(edit.intent, shadowOf(multi).getNextStartedActivity());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, edit.intent).setup().get();
        tap(scan.findViewById(R.id.tv_done));
        Intent toAdjust = shadowOf(scan).getNextStartedActivity();
        // FORWARD_RESULT sends AdjustActivity's result straight to the multi-page screen, which is
        // why that result, not ScanActivity's, is handed back.
        assertTrue((toAdjust.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        AdjustActivity adjust = Robolectric.buildActivity(AdjustActivity.class, toAdjust).setup().get();
        tap(adjust.lnrRotate);
        tap(adjust.iv_save);
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        shadowOf(multi).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(adjust).getResultIntent());
        // A quarter turn of the 600x800 page makes it 800 wide.
        assertEquals(800, multi.bitmapArrayList.get(1).getWidth());

        // Delete the edited page after confirming.
        tap(multi.imgDelete);
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btOk));
        // Deleting page 2 (the edited green one) leaves red and blue. The label goes back to the
        // first page, and index 1 now holds blue.
        assertEquals(2, multi.bitmapArrayList.size());
        assertEquals("1 of 2", multi.txtName.getText().toString());
        assertTrue(near(Color.BLUE, center(multi.bitmapArrayList.get(1))));

        // PDF of the current page, then of all pages.
        File pdf = new File(AppPaths.rootFolder, "PDF");
        // The first round makes a PDF of the current page only, giving 1 page; the second makes
        // one of all pages, giving 2.
        int[] pages = {1, 2};
        int[] buttons = {R.id.btn_single, R.id.btn_all};
        for (int i = 0; i < 2; i++) {
            tap(multi.imgPdf);
            tap(ShadowDialog.getLatestDialog().findViewById(buttons[i]));
            // The PDF is written after the tap returns, so the test polls until the viewer intent
            // with type application/pdf is started.
            waitFor(() -> shadowOf(multi).peekNextStartedActivity() != null);
            assertEquals("application/pdf", shadowOf(multi).getNextStartedActivity().getType());
            File[] files = pdf.listFiles();
            // Files are sorted by path, and the last one is taken as the PDF just written.
            Arrays.sort(files);
            assertEquals(pages[i], new PdfReader(files[files.length - 1].getPath()).getNumberOfPages());
        }

        // A page that cannot be written (a file where its folder goes) is no success: the screen stays.
        File doc = new File(AppPaths.rootFolder, "Doc");
        assertTrue(doc.createNewFile());
        tap(multi.imgSave);
        assertEquals("Failed to Save!", ShadowToast.getTextOfLatestToast());
        assertTrue(!multi.isFinishing() && doc.delete());
        tap(multi.imgSave);
        assertEquals("Saved Successfully!", ShadowToast.getTextOfLatestToast());
        // Each of the two remaining pages becomes its own file in the Doc folder, and only the
        // successful save finishes the screen.
        assertEquals(2, new File(AppPaths.rootFolder, "Doc").listFiles().length);
        assertTrue(multi.isFinishing());
    }

    @Test
    public void idPhotoRatioPaperSheetRotateSave() throws Exception {
        Uri photo = stored(300, 400, Color.RED);
        IDPhotoActivity idPhoto = Robolectric.buildActivity(IDPhotoActivity.class,
                new Intent(app, IDPhotoActivity.class).putExtra("IDPhotoURI", "" + photo)).setup().get();
        // The ratio list opens as a dialog when the screen starts. Item 1 sets the static sizeInfo
        // to 600x600, type 1.
        ExpandableListView ratios = ShadowDialog.getLatestDialog().findViewById(R.id.expandableListView);
        ratios.performItemClick(null, 1, 0);
        assertEquals("{\"width\":600,\"height\":600,\"type\":1}", IDPhotoActivity.sizeInfo.toString());

        // The paper list's item 0 opens PrintIDPhotoActivity with the same photo Uri and a
        // 1200x1800 sheet size.
        tap(idPhoto.btn_ratio);
        ListView papers = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        papers.performItemClick(null, 0, 0);
        Intent print = shadowOf(idPhoto).getNextStartedActivity();
        assertEquals(photo, print.getData());
        assertEquals("{\"width\":1200,\"height\":1800,\"type\":1}", print.getStringExtra("sizeInfo"));

        // A 375x500 copy fits 3 x 3 times on the 1200x1800 sheet, with white between.
        PrintIDPhotoActivity sheet = Robolectric.buildActivity(PrintIDPhotoActivity.class, print).setup().get();
        assertEquals(1200, sheet.preparedBitmap.getWidth());
        assertTrue(near(Color.RED, sheet.preparedBitmap.getPixel(820, 1600)));
        // The white sample at (1190, 10) lies in the space beside the copies in the top row.
        assertEquals(Color.WHITE, sheet.preparedBitmap.getPixel(1190, 10));
        tap(sheet.findViewById(R.id.imgRotate));
        // Rotating swaps the sheet to 1800 wide by 1200 high.
        assertEquals(1800, sheet.preparedBitmap.getWidth());
        // On a 400x600 page the copy fits upright only: turned, the page goes back upright, with no error.
        PrintIDPhotoActivity small = Robolectric.buildActivity(PrintIDPhotoActivity.class,
                new Intent(print).putExtra("sizeInfo", "{\"width\":400,\"height\":600,\"type\":1}")).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        tap(small.findViewById(R.id.imgRotate));
        // Comparing the latest dialog before and after the rotate tap is how the test confirms no
        // new dialog appeared.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(400, small.preparedBitmap.getWidth());

        tap(sheet.findViewById(R.id.done));
        waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        File[] saved = new File(AppPaths.rootFolder, "ID_Photo").listFiles();
        assertEquals(1, saved.length);
        assertEquals(1800, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // After the save, the last broadcast asks the media scanner to index the saved file.
        Intent scanned = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanned.getAction());
        assertEquals(Uri.fromFile(saved[0]), scanned.getData());
        assertTrue(sheet.isFinishing());

        // A file where the folder should be, then where its parent should be: the page cannot be written, then
        // the folder cannot be made. The user is told, and the main screen does not open as after a save.
        saved[0].delete();
        // The first blocker replaces the ID_Photo folder and the second replaces its parent.
        // Deleting each directory works here only because nothing else is left inside it.
        File[] blockers = {saved[0].getParentFile(), saved[0].getParentFile().getParentFile()};
        String[] told = {"Something wrong", app.getString(R.string.create_dir_err)};
        for (int i = 0; i < 2; i++) {
            assertTrue(blockers[i].delete() && blockers[i].createNewFile());
            PrintIDPhotoActivity again = Robolectric.buildActivity(PrintIDPhotoActivity.class, print).setup().get();
            tap(again.findViewById(R.id.done));
            waitFor(again::isFinishing);
            // startsWith is used because the toast may add detail after these messages. The screen
            // still finishes, but it starts no MainActivity.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(told[i]));
            assertNull(shadowOf(again).getNextStartedActivity());
            // This removes the first round's blocker file. In the second round that path's parent
            // is itself a file, so the call just returns false.
            blockers[0].delete();
        }
    }
}
