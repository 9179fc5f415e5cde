/*
 * Tests MainActivity under Robolectric. A setup gate downloads a file, and whether that file
 * exists under filesDir/CamScanner decides if the gate dialog shows. The rest of the screen covers
 * the folder list read from AppPaths.rootFolder, the name rules for new and renamed folders,
 * swipe-row share, rename and delete, multi-selection through the bottom menu, and ad setup
 * started by a connectivity broadcast. setUp clears state through TestSetup.reset, clears
 * AdManager.initialized and forces the default time zone to UTC; tearDown restores the zone.
 * Helpers build folders with controlled file times, advance the main looper by one second per
 * step, and read dialogs, toasts and started intents through Robolectric shadows.
 */
package com.obmeren.camscanner;

import static com.obmeren.camscanner.TestSetup.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ads.admob.AdManager;
import app.files.FolderAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import download.font.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/** The main screen (issue 7 items 2-5 and 10): setup gate, folder list, new folder, row actions, selection. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context app;
    private File root;
    /**
     * The default zone saved in setUp so tearDown can put it back after the UTC override.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSetup.reset();
        // Folders are placed here before the activity starts so they show in its first list.
        root = new File(AppPaths.rootFolder);
        root.mkdirs();
        // Cleared so connectivityBroadcastStartsAds can see the flag turn true only after an
        // online broadcast.
        AdManager.initialized = false;
        zone = TimeZone.getDefault();
        // UTC keeps the dd/MM/yyyy HH:mm dates shown in rows the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
    }

    /** Lets posted work run and a second pass, so the click guard and ButterKnife's debounce accept the next tap. */
    private static void idle() {
        // Advancing the clock by a full second also runs delayed posts, not only work that is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private File gateFile() {
        // When this file exists the setup dialog is skipped, as emptyListThenPullToRefresh shows,
        // and a completed download creates it.
        return new File(app.getFilesDir(), "CamScanner/libopencv_java3.so");
    }

    private MainActivity start(boolean gate) throws Exception {
        if (gate) {
            gateFile().getParentFile().mkdirs();
            // An empty file is enough, since only its presence is checked by the tests here.
            gateFile().createNewFile();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** A folder with these files (".jpg" ones a red 40x30 image), the last named newest, the folder at time. */
    private File folder(String name, long time, String... files) throws Exception {
        File dir = new File(root, name);
        dir.mkdirs();
        for (int i = 0; i < files.length; i++) {
            File f = new File(dir, files[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                if (files[i].endsWith(".jpg")) {
                    Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(Color.RED);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    out.write(files[i].getBytes());
                }
            }
            // Each file is timed before the folder, one minute apart. For three files the times
            // are time minus 3, 2 and 1 minutes, so the last one is newest.
            f.setLastModified(time - 60000L * (files.length - i));
        }
        // The folder time is set last because writing files into a directory updates its
        // modification time.
        dir.setLastModified(time);
        return dir;
    }

    private static FolderAdapter.FolderViewHolder row(MainActivity main, int position) {
        // Idling first lets layout run, because findViewHolderForAdapterPosition gives null for a
        // row that is not bound.
        idle();
        return (FolderAdapter.FolderViewHolder) main.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String[] names(MainActivity main) {
        // While the list is hidden it counts as empty, so a stale adapter array is not read behind
        // the no-data text.
        return main.recyclerView.getVisibility() == View.VISIBLE ? main.adapter.folderNames : new String[0];
    }

    private static EditText nameDialogInput() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.input);
    }

    private static void dialogButton(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content URIs the started chooser shares, sorted. */
    private static java.util.List<String> sharedUris(MainActivity main) {
        // The chooser wraps the real ACTION_SEND_MULTIPLE intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The result is sorted because the order of shared files is not part of what is checked.
        return sorted(uris.stream().map(Uri::toString).toArray(String[]::new));
    }

    private java.util.List<String> uris(File dir, String... names) {
        String[] uris = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // The expected URIs use the same FileProvider authority, the package name plus
            // ".provider", so they match the app's strings exactly.
            uris[i] = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(dir, names[i])).toString();
        }
        return sorted(uris);
    }

    @Test
    public void setupDownloadThenFolderList() throws Exception {
        long t = 1614954600000L; // 05/03/2021 14:30 UTC
        // The folders are listed newest first: Newer at one day after t, then Older, then Empty
        // one day before t.
        folder("Older", t, "a.jpg", "notes.txt");
        folder("Newer", t + 86400000L, "b.pdf", "c.jpg");
        folder("Empty", t - 86400000L);
        MainActivity main = start(false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Download Setup File", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // No folder adapter exists until setup has finished.
        assertNull(main.adapter);
        Button ok = dialog.findViewById(R.id.btn_ok);
        // A plain performClick without idling lets the test see the in-progress button text and
        // disabled state before any posted work runs.
        ok.performClick();
        assertEquals("Downloading...", ok.getText().toString());
        assertFalse(ok.isEnabled());
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertTrue(gateFile().exists());
        assertEquals(100, ((com.obmeren.utils.CustomHorizontalProgresNoNum) dialog.findViewById(R.id.progress)).getProgress());
        // The back-reference \1 requires the downloaded and total byte counts to be equal, meaning
        // the download completed.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString().matches("(\\d+) Byte\\(s\\)/\\1 Byte\\(s\\)"));

        assertArrayEquals(new String[]{"Newer", "Older", "Empty"}, names(main));
        FolderAdapter.FolderViewHolder newer = row(main, 0);
        assertEquals("Newer", newer.nameText.getText().toString());
        // This is the Newer folder's own time, t plus 86400000 ms, shown in UTC.
        assertEquals("06/03/2021 14:30", newer.sizeText.getText().toString());
        assertEquals("2", newer.countText.getText().toString());
        // The thumbnail follows the folder's newest file, c.jpg here. Its centre pixel is checked
        // loosely because JPEG changes the exact red slightly.
        Bitmap thumb = ((BitmapDrawable) newer.thumbnail.getDrawable()).getBitmap();
        assertEquals(40, thumb.getWidth());
        assertTrue(Color.red(thumb.getPixel(20, 15)) > 240 && Color.green(thumb.getPixel(20, 15)) < 16);
        FolderAdapter.FolderViewHolder older = row(main, 1);
        assertEquals("05/03/2021 14:30", older.sizeText.getText().toString());
        // Older's newest file is notes.txt, so its row shows the text icon rather than a picture.
        assertEquals(R.drawable.ic_txt, shadowOf(older.thumbnail.getDrawable()).getCreatedFromResId());
        assertEquals("0", row(main, 2).countText.getText().toString());
        // An empty folder shows a count of 0 and the plain folder icon.
        assertEquals(R.drawable.ic_folder_thumb, shadowOf(row(main, 2).thumbnail.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.tvNoData.getVisibility());
    }

    @Test
    public void setupGateOfflineAndFailedDownload() throws Exception {
        MainActivity main = start(false);
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(ok);
        assertEquals("Please check your Internet!", toast());
        assertTrue(ok.isEnabled());
        // Offline, no download task is created and the button stays usable.
        assertNull(main.task);

        shadowOf(cm).setActiveNetworkInfo(online);
        // The download address is read from this system property, and here it points at a local
        // address where the download is expected to fail.
        System.setProperty("scanner.setup.url", "http://localhost:8765/missing.zip");
        try {
            tap(ok);
            waitFor(() -> "Download failed!".equals(toast()));
        } finally {
            // Cleared in finally so no other test picks up the failing address.
            System.clearProperty("scanner.setup.url");
        }
        assertEquals("Download failed!", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A failed download leaves no gate file and keeps the dialog open for another try.
        assertFalse(gateFile().exists());
        assertNull(main.adapter);
    }

    @Test
    public void emptyListThenPullToRefresh() throws Exception {
        MainActivity main = start(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, main.tvNoData.getVisibility());
        assertEquals(View.INVISIBLE, main.recyclerView.getVisibility());

        folder("Scans", 1614954600000L, "page.jpg", "page.pdf");
        main.swipeRefresh.setRefreshing(true);
        // SwipeRefreshLayout offers no public way to fire its listener, so reflection reads the
        // private mListener and calls onRefresh directly. setRefreshing(true) comes first so the
        // check below shows the refresh switches the spinner off.
        Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(main.swipeRefresh)).onRefresh();
        assertFalse(main.swipeRefresh.isRefreshing());
        assertEquals(View.GONE, main.tvNoData.getVisibility());
        assertArrayEquals(new String[]{"Scans"}, names(main));
        // Scans' newest file is page.pdf, so its thumbnail is the PDF icon.
        assertEquals(R.drawable.ic_pdf, shadowOf(row(main, 0).thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newFolderFromMenu() throws Exception {
        MainActivity main = start(true);
        // The menu item is passed straight to onOptionsItemSelected instead of opening the menu.
        main.onOptionsItemSelected(main.menu.findItem(R.id.action_newFolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        nameDialogInput().setText("Receipts");
        dialogButton(R.id.btOk);
        assertTrue(new File(root, "Receipts").isDirectory());
        assertFalse(dialog.isShowing());
        assertArrayEquals(new String[]{"Receipts"}, names(main));
    }

    @Test
    public void folderNameRules() throws Exception {
        long t = 1614954600000L;
        folder("Docs", t, "x.txt");
        folder("Work", t + 1000);
        MainActivity main = start(true);

        main.onOptionsItemSelected(main.menu.findItem(R.id.action_newFolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Blank input and "NuLL" are both refused, so the null check ignores case.
        for (String name : new String[]{"   ", "NuLL"}) {
            nameDialogInput().setText(name);
            dialogButton(R.id.btOk);
            assertEquals(name, "Please Enter Valid Folder Name!", toast());
        }
        // The name is trimmed before the clash check, so " Docs " hits the existing Docs and the
        // dialog stays open.
        nameDialogInput().setText(" Docs ");
        dialogButton(R.id.btOk);
        assertEquals("Already Exists!", toast());
        assertTrue(dialog.isShowing());
        dialogButton(R.id.btCancel);
        assertFalse(dialog.isShowing());

        // Docs is at position 1 because Work, at t + 1000, is newer and listed first.
        FolderAdapter.FolderViewHolder docs = row(main, 1);
        // Opening the swipe layout reveals the share, rename and delete buttons.
        docs.swipeLayout.open(false, true);
        tap(docs.renameButton);
        EditText input = nameDialogInput();
        assertEquals("Docs", input.getText().toString());
        // When renaming Docs, "docs " still clashes with the folder itself after trimming and
        // ignoring case, and "Work" clashes with the other folder.
        String[][] refused = {{"", "Please Enter Valid Folder Name!"}, {"null", "Please Enter Valid Folder Name!"},
                {"docs ", "Already Exists!"}, {"Work", "Already Exists!"}};
        for (String[] r : refused) {
            input.setText(r[0]);
            dialogButton(R.id.btOk);
            assertEquals(r[0], r[1], toast());
        }
        dialogButton(R.id.btCancel);

        tap(row(main, 1).deleteButton);
        dialogButton(R.id.btCancel);
        // A cancelled delete leaves both folders and the file inside Docs.
        assertEquals(Arrays.asList("Docs", "Work"), sorted(root.list()));
        assertTrue(new File(root, "Docs/x.txt").exists());
    }

    private static java.util.List<String> sorted(String[] names) {
        // The sort happens in place on the caller's array, which is why the adapter's array is
        // cloned before being passed in.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void folderRowActions() throws Exception {
        long t = 1614954600000L;
        File docs = folder("Docs", t, "a.jpg", "b.txt");
        folder("Work", t + 1000);
        MainActivity main = start(true);

        FolderAdapter.FolderViewHolder row = row(main, 1);
        row.swipeLayout.open(false, true);
        tap(row.shareButton);
        // Sharing a folder sends every file in it.
        assertEquals(uris(docs, "a.jpg", "b.txt"), sharedUris(main));

        row.swipeLayout.open(false, true);
        tap(row.renameButton);
        Dialog rename = ShadowDialog.getLatestDialog();
        nameDialogInput().setText("Papers");
        dialogButton(R.id.btOk);
        assertFalse(rename.isShowing());
        assertFalse(docs.exists());
        assertEquals(Arrays.asList("a.jpg", "b.txt"), sorted(new File(root, "Papers").list()));
        // Renaming keeps the folder's place after the newer Work.
        assertArrayEquals(new String[]{"Work", "Papers"}, names(main));

        row = row(main, 1);
        row.swipeLayout.open(false, true);
        tap(row.deleteButton);
        dialogButton(R.id.btOk);
        assertFalse(new File(root, "Papers").exists());
        assertArrayEquals(new String[]{"Work"}, names(main));
    }

    private static FolderAdapter.FolderViewHolder row(MainActivity main, String name) {
        // If the name is absent, indexOf gives -1 and no row is found.
        return row(main, Arrays.asList(main.adapter.folderNames).indexOf(name));
    }

    private static void longPress(MainActivity main, String name) {
        row(main, name).contentLayout.performLongClick();
        idle();
    }

    private static void pickFolder(MainActivity main, String name) {
        DialogFragment picker = null;
        // The loop keeps the last fragment, assuming the folder picker is the most recently added
        // one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            picker = (DialogFragment) f;
        }
        ListView list = (ListView) picker.getView();
        int position = -1;
        // Takes the index of the matching entry, or -1 if no entry matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void folderSelection() throws Exception {
        long t = 1614954600000L;
        File a = folder("A", t, "a1.jpg", "a2.txt");
        File b = folder("B", t + 1000, "b1.jpg");
        folder("C", t + 2000);
        MainActivity main = start(true);

        // A long press enters selection mode with that folder already selected.
        longPress(main, "A");
        assertEquals("1 Selected", main.tvSelectedCount.getText().toString());
        assertTrue(row(main, "A").checkBox.isChecked());
        assertEquals(View.VISIBLE, main.lnrSelection.getVisibility());
        assertEquals(View.VISIBLE, main.mLLBottomMenu.getVisibility());
        assertEquals(View.GONE, main.mFabScanNow.getVisibility());
        tap(row(main, "B").contentLayout);
        assertEquals("2 Selected", main.tvSelectedCount.getText().toString());
        tap(row(main, "B").contentLayout);
        assertEquals("1 Selected", main.tvSelectedCount.getText().toString());
        assertFalse(row(main, "B").checkBox.isChecked());
        // With only part of the list selected, Select All selects every folder; a second tap
        // clears the selection, blanks the count and disables share.
        tap(main.tvSelectAll);
        assertEquals("3 Selected", main.tvSelectedCount.getText().toString());
        assertEquals("Deselect All", main.tvSelectAll.getText().toString());
        assertTrue(row(main, "C").checkBox.isChecked());
        tap(main.tvSelectAll);
        assertEquals("", main.tvSelectedCount.getText().toString());
        assertEquals("Select All", main.tvSelectAll.getText().toString());
        assertFalse(main.mLLShare.isEnabled());

        tap(row(main, "A").contentLayout);
        tap(row(main, "C").contentLayout);
        tap(main.mLLShare);
        // C is empty, so only A's files are shared, and sharing ends selection mode.
        assertEquals(uris(a, "a1.jpg", "a2.txt"), sharedUris(main));
        assertEquals(View.GONE, main.lnrSelection.getVisibility());

        longPress(main, "A");
        tap(main.mLLMove);
        pickFolder(main, "B");
        assertEquals("Moved!", toast());
        // Moving sends all of A's files into B and leaves A empty.
        assertEquals(0, a.list().length);
        assertEquals(Arrays.asList("a1.jpg", "a2.txt", "b1.jpg"), sorted(b.list()));

        longPress(main, "B");
        tap(main.mLLSave);
        assertEquals("Saved to Gallery!", toast());
        java.util.List<String> titles = new ArrayList<>();
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert
                : shadowOf(app.getContentResolver()).getInsertStatements()) {
            titles.add(insert.getContentValues().getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));
        }
        // B now holds a1.jpg, a2.txt and b1.jpg, but only the two images are inserted into the
        // gallery.
        assertEquals(Arrays.asList("a1.jpg", "b1.jpg"), sorted(titles.toArray(new String[0])));

        longPress(main, "B");
        tap(main.mLLDelete);
        dialogButton(R.id.btOk);
        assertFalse(b.exists());
        // The adapter array is cloned so that the in-place sort in sorted does not reorder the
        // live list.
        assertEquals(Arrays.asList("A", "C"), sorted(names(main).clone()));
    }

    @Test
    public void emptyFolderSelectionAndClose() throws Exception {
        long t = 1614954600000L;
        folder("E", t);
        folder("F", t + 1000);
        MainActivity main = start(true);
        // Each action on empty folder E gives its own toast. Move first needs a destination, so F
        // is picked.
        String[][] actions = {{"share", "Empty folder cant be Share!"}, {"move", "Empty folder cant be Moved!"},
                {"save", "Empty folder cant be Save!"}};
        for (String[] action : actions) {
            longPress(main, "E");
            tap(action[0].equals("share") ? main.mLLShare : action[0].equals("move") ? main.mLLMove : main.mLLSave);
            if (action[0].equals("move")) {
                pickFolder(main, "F");
            }
            assertEquals(action[1], toast());
        }
        // No share chooser is started for an empty folder.
        assertNull(shadowOf(main).getNextStartedActivity());

        longPress(main, "E");
        tap(main.mLLDelete);
        dialogButton(R.id.btCancel);
        assertTrue(new File(root, "E").exists());
        // Closing the selection brings back the normal title and scan button and hides the row
        // checkboxes.
        tap(main.imgCloseSelection);
        assertEquals(View.GONE, main.lnrSelection.getVisibility());
        assertEquals(View.GONE, main.mLLBottomMenu.getVisibility());
        assertEquals(View.VISIBLE, main.mTvLabel.getVisibility());
        assertEquals(View.VISIBLE, main.mFabScanNow.getVisibility());
        assertEquals(View.GONE, row(main, "E").checkBox.getVisibility());
        assertFalse(main.adapter.selectionMode);
    }

    @Test
    public void connectivityBroadcastStartsAds() throws Exception {
        start(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // An offline broadcast leaves ads uninitialised.
        assertFalse(AdManager.initialized);

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(AdManager.initialized);
        PrefManager prefs = new PrefManager(app);
        // With the stock Remote Config values, the saved interval is -1 and Admob_Full is copied
        // through unchanged.
        assertEquals(-1, prefs.pref.getInt("intrestritial_interval", 0));
        assertEquals(AdManager.remoteConfig.getString("Admob_Full"), prefs.pref.getString("Admob_Full", null));

        // a non-numeric Splash value from Remote Config is skipped; the interval before it is still saved
        FirebaseRemoteConfig config = AdManager.remoteConfig;
        // The anonymous subclass returns a non-numeric "on" for Splash and "4" for the interval,
        // and passes every other key to the real config.
        AdManager.remoteConfig = new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                return key.equals("Splash") ? "on" : key.equals("intrestritial_interval") ? "4" : super.getString(key);
            }
        };
        // Reset so the next broadcast runs initialisation again.
        AdManager.initialized = false;
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        } finally {
            // Restored in finally so later tests use the real config.
            AdManager.remoteConfig = config;
        }
        assertTrue(AdManager.initialized);
        assertEquals(4, prefs.pref.getInt("intrestritial_interval", 0));
    }
}
