/*
 * Drives the image viewer the way a user reaches it, under Robolectric. Each test rebuilds the
 * folder tree with SubFolderTest.makeFolders, opens the Docs sub-folder screen and clicks grid row
 * 2. It then builds ImageViewerActivity from the intent that click started. The tests cover paging
 * between entries, sharing, saving to the gallery, and building a PDF on the AsyncTask pool. They
 * also cover renaming, deleting, and the re-edit round trip through ScanActivity and
 * AdjustActivity, whose result is handed back with receiveResult. The static
 * FileListAdapter.filePaths list is shared state: the viewer rewrites it and the tests read it
 * afterwards.
 */
package com.obmeren.camscanner;

import static com.obmeren.camscanner.SubFolderTest.enterName;
import static com.obmeren.camscanner.SubFolderTest.idle;
import static com.obmeren.camscanner.SubFolderTest.popupItem;
import static com.obmeren.camscanner.SubFolderTest.row;
import static com.obmeren.camscanner.SubFolderTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import app.common.scan.ScanConfig;
import app.files.FileListAdapter;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 7 job 9: the image viewer, opened from the folder grid as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * The Docs folder from makeFolders, rebuilt before every test so renames and deletes in one
     * test do not leak into another.
     */
    private File docs;

    @Before
    public void setUp() throws Exception {
        docs = SubFolderTest.makeFolders();
    }

    /** Opens Docs and taps mid.jpg (grid position 2: doc.pdf, notes.txt, mid.jpg, old.jpg). */
    private ImageViewerActivity open() {
        SubFolderActivity sub = SubFolderTest.open("Docs");
        // The sub-folder screen only records the intent it starts, so the viewer is built from
        // that intent by hand and the main looper is then drained with idle(0).
        row(sub.recycleSubFolder, 2).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(sub).getNextStartedActivity()).setup().get();
        idle(0);
        return viewer;
    }

    /** Waits for the AsyncTask pool to finish the task just started, then runs its main-thread end. */
    private static void awaitBackground(long completedBefore) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() == completedBefore; i++) {
            Thread.sleep(20);
        }
        idle(0);
    }

    @Test
    public void pagesShareSaveAndPdfOfThisImage() throws Exception {
        // a camera scan larger than the A4 page
        File mid = new File(docs, "mid.jpg");
        // The old timestamp is put back after the rewrite so any time-based grid order still puts
        // the file at position 2, as open() expects.
        long time = mid.lastModified();
        try (FileOutputStream out = new FileOutputStream(mid)) {
            // A 1200x1600 bitmap is wider and taller than an A4 page of 595x842 points, so the PDF
            // step has to shrink it.
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mid.setLastModified(time);
        ImageViewerActivity viewer = open();
        assertEquals("mid.jpg", viewer.txtName.getText().toString());
        // The viewer starts on the grid position that was tapped.
        assertEquals(2, viewer.selectedPos);
        // Passing false switches page at once without animation. Page 1 is notes.txt, which is not
        // an image, so the re-edit button is hidden there.
        viewer.view_pager.setCurrentItem(1, false);
        assertEquals("notes.txt", viewer.txtName.getText().toString());
        assertEquals(View.GONE, viewer.lnr_reEdit.getVisibility());
        viewer.view_pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, viewer.iv_saveToGallery.getVisibility());

        tap(viewer.iv_more);
        popupItem(R.id.item_share);
        // Sharing goes through a chooser, and the real ACTION_SEND intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Docs/mid.jpg"));

        tap(viewer.iv_saveToGallery);
        assertEquals("Saved to Gallery!", ShadowToast.getTextOfLatestToast());
        // The shadow content resolver records the MediaStore insert that a gallery save makes.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(viewer.getContentResolver()).getInsertStatements().get(0).getUri());

        // The count is taken before the tap so awaitBackground can see the PDF task finish.
        long done = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
        tap(viewer.lnr_pdf);
        awaitBackground(done);
        // The PDF name is PDF_, eight digits, an underscore, six digits; exactly one such file
        // must appear in Docs.
        File[] pdfs = docs.listFiles((d, n) -> n.matches("PDF_\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.5);
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Page 1's first XObject is the embedded image, and its width of 1200 shows the pixels
        // were stored without resampling.
        PRStream image = (PRStream) reader.getPdfObject(images.get(images.getKeys().iterator().next()));
        assertEquals(1200, image.getAsNumber(PdfName.WIDTH).intValue());
        // it is shrunk to the page's width, whole on the page
        Matcher cm = Pattern.compile("(\\S+) 0 0 (\\S+) (\\S+) (\\S+) cm").matcher(new String(reader.getPageContent(1)));
        assertTrue(cm.find());
        assertEquals(PageSize.A4.getWidth(), Float.parseFloat(cm.group(1)), 0.5);
        float y = Float.parseFloat(cm.group(4));
        assertTrue(Float.parseFloat(cm.group(3)) > -0.5 && y > 0 && y + Float.parseFloat(cm.group(2)) < PageSize.A4.getHeight());
        reader.close();

        // Mark opens a bottom sheet fragment rather than a new activity.
        viewer.lnr_mark.performClick();
        idle(0);
        assertTrue(viewer.getSupportFragmentManager().getFragments().get(0)
                instanceof ImageViewerActivity.MarkOptionsBottomDlgFrag);
    }

    @Test
    public void renameKeepsExtensionAndDeleteRemovesFile() throws Exception {
        ImageViewerActivity viewer = open();
        tap(viewer.iv_more);
        popupItem(R.id.item_rename);
        assertEquals("mid", ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).getText().toString());
        enterName(" ");
        assertEquals("Please Enter Valid Folder Name!", ShadowToast.getTextOfLatestToast());
        enterName("MID");
        assertEquals("Already Exists!", ShadowToast.getTextOfLatestToast());
        enterName("old");
        assertEquals("Already Exists!", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        enterName("receipt");
        assertEquals("Renamed Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "receipt.jpg").exists());
        assertFalse(new File(docs, "mid.jpg").exists());
        // A successful rename keeps the .jpg extension, updates the shared path list in place and
        // closes the viewer.
        assertEquals(new File(docs, "receipt.jpg").getPath(), FileListAdapter.filePaths.get(2));
        assertTrue(viewer.isFinishing());

        // Reopening at position 2 now lands on the renamed file.
        viewer = open();
        assertEquals("receipt.jpg", viewer.txtName.getText().toString());
        tap(viewer.lnr_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
        assertEquals("Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(docs, "receipt.jpg").exists());
        // Deleting removes the entry, so the list drops from four paths to three.
        assertEquals(3, FileListAdapter.filePaths.size());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void reEditGoesThroughScanAndAdjustAndSavesTheEditedImage() throws Exception {
        ImageViewerActivity viewer = open();
        // Set to false first so the next assertion shows that tapping re-edit turns multi-scan on.
        ScanConfig.multiScan = false;
        tap(viewer.lnr_reEdit);
        ShadowActivity.IntentForResult reEdit = shadowOf(viewer).getNextStartedActivityForResult();
        assertTrue(ScanConfig.multiScan && reEdit.requestCode == ImageViewerActivity.REQUEST_CODE);

        // Done on the scan screen forwards to AdjustActivity and finishes the scan screen.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, reEdit.intent).setup().get();
        tap(scan.findViewById(R.id.tv_done));
        Intent adjustIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(AdjustActivity.class.getName(), adjustIntent.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        AdjustActivity adjust = Robolectric.buildActivity(AdjustActivity.class, adjustIntent).setup().get();
        // Rotate and then save set AdjustActivity's result code and intent, which are read back
        // below.
        tap(adjust.findViewById(R.id.lnr_rotate));
        tap(adjust.findViewById(R.id.iv_save));
        // a folder that cannot be written to: the page and the edited result stay, and the user is told
        File moved = new File(docs.getPath() + "_");
        assertTrue(docs.renameTo(moved) && docs.createNewFile());
        // The deleted-URI count is recorded so the test can show that a failed save removes no
        // media entry.
        int deleted = shadowOf(viewer.getContentResolver()).getDeletedUris().size();
        // Delivers the adjust screen's result to the viewer as the answer to the re-edit request.
        shadowOf(viewer).receiveResult(reEdit.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something wrong"));
        assertEquals(new File(docs, "mid.jpg").getPath(), FileListAdapter.filePaths.get(2));
        assertEquals(deleted, shadowOf(viewer.getContentResolver()).getDeletedUris().size());
        // With the real folder restored, the same result is delivered again and this time must
        // succeed.
        assertTrue(docs.delete() && moved.renameTo(docs));
        shadowOf(viewer).receiveResult(reEdit.intent, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        assertEquals("Image Edited Successfully!", ShadowToast.getTextOfLatestToast());
        File edited = new File(FileListAdapter.filePaths.get(2));
        assertEquals(docs, edited.getParentFile());
        Bitmap bmp = BitmapFactory.decodeFile(edited.getPath());
        // The saved file is the rotated result: 160 wide by 120 high.
        assertEquals("160x120", bmp.getWidth() + "x" + bmp.getHeight());
    }
}
