/*
 * Exercises SubFolderActivity against real files under AppPaths.rootFolder. makeFolders rebuilds a
 * Docs folder holding two JPEGs, a text file and a PDF with spaced modification times, plus an
 * empty Other folder. Each test opens a folder by passing its name as the "POS" extra. The static
 * helpers share one pattern: they advance Robolectric's clock and idle the main looper around each
 * click, so the app's click guards accept it and posted work finishes. Tests then check the
 * started intents, toasts, files on disk and FileListAdapter.filePaths, the static list of paths
 * the grid shows.
 */
package com.obmeren.camscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.FolderPickerFragment;
import app.files.FileListAdapter;
import com.itextpdf.text.pdf.PdfReader;
import download.font.AppPaths;
import download.font.DialogUtils;
import download.font.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Issue 7 job 8: a folder's contents in SubFolderActivity, opened with "POS" as FolderAdapter opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubFolderTest {
    /**
     * The Docs folder made by setUp; tests read it to check the files that were written or
     * removed.
     */
    private File docs;

    /** Fresh folders Docs (old.jpg 200x100, mid.jpg 120x160, notes.txt, doc.pdf, newest last) and an empty Other. */
    static File makeFolders() throws Exception {
        // Reset runs first, so AppPaths.rootFolder points at this test's storage before any path
        // below is built from it.
        TestSetup.reset();
        // Static activity references are cleared, so none left by an earlier test remains set.
        MainActivity.activity = null;
        SubFolderActivity.activity = null;
        ImageViewerActivity.activity = null;
        File root = new File(AppPaths.rootFolder);
        new File(root, "Other").mkdirs();
        File docs = new File(root, "Docs");
        docs.mkdirs();
        // Each file's modification time is one minute after the previous one, so doc.pdf is the
        // newest. The grid order doc.pdf, notes.txt, mid.jpg, old.jpg is this order reversed.
        long time = 1_600_000_000_000L;
        String[] names = {"old.jpg", "mid.jpg", "notes.txt", "doc.pdf"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(docs, names[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                if (i < 2) {
                    // Only the first two names get bitmaps: i 0 gives a 200x100 red image and i 1
                    // a 120x160 blue one. The PDF page sizes checked below rely on these.
                    Bitmap bmp = Bitmap.createBitmap(i == 0 ? 200 : 120, i == 0 ? 100 : 160, Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(i == 0 ? 0xFFFF0000 : 0xFF0000FF);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    // notes.txt and doc.pdf hold only four bytes of text; the tests check
                    // doc.pdf's MIME type but never read it as a PDF.
                    out.write("text".getBytes());
                }
            }
            f.setLastModified(time + i * 60_000L);
        }
        return docs;
    }

    static void idle(long millis) {
        // Advancing the clock before idling lets delayed main-thread messages that fall due within
        // that time run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps as a user does, a second after the last tap, so DialogUtils.isBusy lets it through. */
    static void tap(View view) {
        // Waiting 1000 ms first clears the click guard, and the idle afterward runs whatever the
        // click posted.
        idle(1000);
        assertTrue(view.performClick());
        idle(0);
    }

    static View row(RecyclerView list, int position) {
        // The list has no window in tests, so it is measured and laid out by hand at 1080x8000.
        // The tall height keeps every row bound, so findViewHolderForAdapterPosition finds a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of the androidx PopupMenu just shown, by clicking its row in the popup's list. */
    static void popupItem(int id) {
        // Items are matched by menu id rather than by row, so the order of the menu does not
        // matter.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                idle(1000);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(0);
                return;
            }
        }
        // Reached only when no row in the popup carries the id.
        throw new AssertionError("no popup item " + id);
    }

    /** Types into the latest name dialog and taps OK. */
    static void enterName(String name) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        tap(dialog.findViewById(R.id.btOk));
    }

    static SubFolderActivity open(String folder) {
        // The folder is passed by name in the "POS" extra, and setup runs the activity through
        // create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubFolderActivity.class).putExtra("POS", folder);
        return Robolectric.buildActivity(SubFolderActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        docs = makeFolders();
    }

    @Test
    public void gridOpensFilesAndMakesPdfOfAllImages() throws Exception {
        SubFolderActivity sub = open("Docs");
        assertEquals("Docs", sub.txtFolName.getText().toString());
        // Newest first: doc.pdf at 0, notes.txt at 1, mid.jpg at 2 and old.jpg at 3. The row
        // clicks below rely on these positions.
        assertEquals(Arrays.asList(path("doc.pdf"), path("notes.txt"), path("mid.jpg"), path("old.jpg")), FileListAdapter.filePaths);

        // Position 2 is mid.jpg, so the viewer receives index 2 and the folder name.
        row(sub.recycleSubFolder, 2).performClick();
        Intent viewer = shadowOf(sub).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("Position", -1));
        assertEquals("Docs", viewer.getStringExtra("folName"));
        row(sub.recycleSubFolder, 1).performClick();
        Intent text = shadowOf(sub).getNextStartedActivity();
        // Action, type and URI scheme are joined into one string, so a single assertion checks all
        // three; a content scheme means the file is handed out through a content provider.
        assertEquals(Intent.ACTION_VIEW + " text/plain content", text.getAction() + " " + text.getType() + " " + text.getData().getScheme());
        row(sub.recycleSubFolder, 0).performClick();
        assertEquals("application/pdf", shadowOf(sub).getNextStartedActivity().getType());

        tap(sub.imgPDF);
        // Only the new file matches PDF_ followed by an 8-digit group and a 6-digit group; doc.pdf
        // lacks the prefix.
        File[] pdfs = docs.listFiles((d, n) -> n.matches("PDF_\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        // Two pages, one for each JPEG. Page 1 is 120 wide (mid.jpg) and page 2 is 100 high
        // (old.jpg), so the pages follow the list's order and keep each image's size.
        assertEquals(2, reader.getNumberOfPages());
        assertEquals(120, reader.getPageSize(1).getWidth(), 0.5);
        assertEquals(100, reader.getPageSize(2).getHeight(), 0.5);
        reader.close();
        // The new PDF joins the list: four files plus one.
        assertEquals(5, FileListAdapter.filePaths.size());

        tap(sub.iv_more);
        popupItem(R.id.item_importGallery);
        Intent scan = shadowOf(sub).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The test expects selectContent 5, with the current folder recorded in
        // FileStorage.folderName.
        assertEquals(5, scan.getIntExtra("selectContent", -1));
        assertEquals("Docs", FileStorage.folderName);

        // Cleared, so the next check proves that the camera button records the folder again.
        FileStorage.folderName = "";
        tap(sub.imgStartCam);
        Intent camera = shadowOf(sub).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(0, camera.getIntExtra("selectTab", -1));
        assertEquals("Docs", FileStorage.folderName);
        // Opening the camera finishes this screen.
        assertTrue(sub.isFinishing());
    }

    /** Long-presses the row of that file name, starting a selection with it. */
    private static void select(SubFolderActivity sub, String name) {
        idle(1000);
        // The row is found by the file's current index in the shared list, so this still works
        // after files are added, moved or renamed.
        assertTrue(row(sub.recycleSubFolder, FileListAdapter.filePaths.indexOf(path(name))).performLongClick());
        idle(0);
    }

    /** Checks the folder picker's title and taps its row for the folder name. */
    private static void pick(SubFolderActivity sub, String title, String folder) {
        idle(0);
        // The picker is taken as the first fragment. Its title is the list's first child, and the
        // target row is matched by item value.
        FolderPickerFragment picker = (FolderPickerFragment) sub.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) picker.getView();
        assertEquals(title, ((TextView) list.getChildAt(0)).getText().toString());
        for (int i = 0; i < list.getCount(); i++) {
            if (folder.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no folder " + folder);
    }

    @Test
    public void selectionActions() throws Exception {
        SubFolderActivity sub = open("Docs");
        select(sub, "mid.jpg");
        assertEquals(View.VISIBLE, sub.lnr_bottomMenu.getVisibility());
        // The count reads selected/total, here 1 of 4. Once a selection has started, a plain click
        // on row 3 (old.jpg) adds to it.
        assertEquals("1/4", sub.tv_selectedCount.getText().toString());
        row(sub.recycleSubFolder, 3).performClick();
        assertEquals("2/4", sub.tv_selectedCount.getText().toString());
        // Both selected images become one two-page PDF. The selection then ends and the bottom
        // menu hides.
        tap(sub.lnr_pdf);
        File[] pdfs = docs.listFiles((d, n) -> n.startsWith("PDF_"));
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(2, reader.getNumberOfPages());
        reader.close();
        assertEquals(View.GONE, sub.lnr_bottomMenu.getVisibility());

        select(sub, "notes.txt");
        // With a text file selected, the PDF action is hidden.
        assertEquals(View.GONE, sub.lnr_pdf.getVisibility());
        tap(sub.tv_selectAll);
        // The count is 5/5 now, because the PDF made above joined the list.
        assertEquals("5/5", sub.tv_selectedCount.getText().toString());
        assertEquals("Deselect All", sub.tv_selectAll.getText().toString());
        tap(sub.tv_selectAll);
        // Deselecting everything blanks the count and disables share.
        assertEquals("", sub.tv_selectedCount.getText().toString());
        assertFalse(sub.lnr_share.isEnabled());
        tap(sub.tv_selectAll);
        tap(sub.lnr_share);
        // The started intent carries the share inside EXTRA_INTENT, and the inner send holds one
        // URI for each selected file.
        Intent share = shadowOf(sub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(5, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        File other = new File(AppPaths.rootFolder, "Other");
        select(sub, "old.jpg");
        tap(sub.lnr_more);
        popupItem(R.id.item_copy);
        pick(sub, "Copy to", "Other");
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        // Copy leaves the source in place. The move below removes it and drops the list to 4.
        assertTrue(new File(other, "old.jpg").exists() && new File(docs, "old.jpg").exists());

        select(sub, "mid.jpg");
        tap(sub.lnr_move);
        pick(sub, "Move to", "Other");
        assertEquals("Moved!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(other, "mid.jpg").exists());
        assertFalse(new File(docs, "mid.jpg").exists());
        assertEquals(4, FileListAdapter.filePaths.size());

        select(sub, "old.jpg");
        tap(sub.lnr_more);
        popupItem(R.id.item_saveToGallery);
        assertEquals("Saved to Gallery!", ShadowToast.getTextOfLatestToast());
        // The gallery save is checked by the first insert the shadow content resolver recorded,
        // which targets MediaStore's external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(sub.getContentResolver()).getInsertStatements().get(0).getUri());

        select(sub, "notes.txt");
        tap(sub.lnr_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
        assertEquals("Deleted Successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(docs, "notes.txt").exists());
        // Deleting notes.txt leaves 3 files.
        assertEquals(3, FileListAdapter.filePaths.size());
    }

    @Test
    public void longPressSelectsThatFileInAFolderOfSix() throws Exception {
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Two more copies bring the folder to six files, so the selection count reads out of
            // six.
            java.nio.file.Files.copy(new File(docs, "old.jpg").toPath(), new File(docs, name).toPath());
        }
        SubFolderActivity sub = open("Docs");
        select(sub, "mid.jpg");
        // Only mid.jpg is selected, and its own row's checkbox is ticked.
        assertEquals("1/6", sub.tv_selectedCount.getText().toString());
        View box = row(sub.recycleSubFolder, FileListAdapter.filePaths.indexOf(path("mid.jpg"))).findViewById(R.id.checkbox);
        assertTrue(((android.widget.CheckBox) box).isChecked());
    }

    @Test
    public void folderRulesRenameAndEmptyStates() throws Exception {
        File texts = new File(AppPaths.rootFolder, "Texts");
        texts.mkdirs();
        new FileOutputStream(new File(texts, "a.txt")).close();
        SubFolderActivity sub = open("Texts");
        tap(sub.imgPDF);
        // A folder with no images refuses to make a PDF and writes nothing, so it still holds only
        // a.txt.
        assertEquals("No files to Create PDF.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, texts.list().length);

        sub = open("Docs");
        select(sub, "notes.txt");
        tap(sub.lnr_delete);
        // Cancel in the confirmation dialog keeps the file.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btCancel));
        assertTrue(new File(docs, "notes.txt").exists());

        tap(sub.iv_more);
        popupItem(R.id.item_rename);
        // Each pair holds a rejected name and the expected toast: blank, NULL, a different-case
        // form of the current name, and an existing folder.
        String[][] refused = {{" ", "Please Enter Valid Folder Name!"}, {"NULL", "Please Enter Valid Folder Name!"},
                {"docs", "Already Exists!"}, {"Other", "Already Exists!"}};
        for (String[] r : refused) {
            enterName(r[0]);
            // The input is passed as the assertion message, so a failure names the name that was
            // tried.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        // The surrounding spaces are trimmed, giving Papers. Docs is gone, its four files moved
        // with it, and the listed paths now point into Papers.
        enterName(" Papers ");
        File papers = new File(AppPaths.rootFolder, "Papers");
        assertFalse(docs.exists());
        assertEquals(4, papers.list().length);
        assertEquals("Papers", sub.txtFolName.getText().toString());
        assertEquals(papers.getPath(), new File(FileListAdapter.filePaths.get(0)).getParent());

        File empty = new File(AppPaths.rootFolder, "Empty");
        empty.mkdirs();
        sub = open("Empty");
        // An empty folder shows the no-files text and hides the PDF and more buttons.
        assertEquals(View.VISIBLE, sub.txtNoFiles.getVisibility());
        assertEquals(View.GONE, sub.imgPDF.getVisibility());
        assertEquals(View.GONE, sub.iv_more.getVisibility());
    }

    private static String path(String name) {
        // Builds the same form as the paths in FileListAdapter.filePaths, so indexOf and equality
        // checks match them.
        return new File(AppPaths.rootFolder, "Docs/" + name).getPath();
    }
}
