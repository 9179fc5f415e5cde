/*
 * Lists the files of one folder under AppPaths.rootFolder, named by the "POS" intent extra, in a
 * two-column grid with the newest file first, and runs actions on either the whole folder or a
 * selection. getSubFiles is the hub: it rereads the directory into subFileList, builds a fresh
 * FileListAdapter, and most operations (delete, move, rename, PDF) end by calling it so the screen
 * matches the disk. Selection mode reads adapter.selectedItems, and checkSelectedFiles updates the
 * selection bar from whatever list it is given. State is also shared through statics: the activity
 * instance, FileStorage.folderName, FolderPickerFragment.copyMode and AdGate.adCounter are each
 * set here before the screen or helper that reads them is started.
 */
package com.obmeren.camscanner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.d.b.b.i.a.AppUtils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.ads.AdLoader;
import app.files.base.BaseActivity;
import app.dialogs.FolderPickerFragment;
import app.files.FileListAdapter;
import download.font.AppPaths;
import download.font.DialogUtils;
import download.font.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements View.OnClickListener so one onClick method handles every tappable view, switching on
 * the view id.
 */
public class SubFolderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed with the ScanActivity launch in startScan.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Static self-reference, set at the start of initView and cleared in onDestroy, so getInstance
     * returns null before setup and after destruction.
     */
    public static SubFolderActivity activity;

    /**
     * Directory listing from the last getSubFiles call, sorted newest first; null when the folder
     * could not be listed.
     */
    public File[] subfiles;
    /**
     * Absolute paths in the same order as subfiles. The adapter is built on this list, and
     * deleteSelected removes entries from it directly before the full reload.
     */
    public ArrayList<String> subFileList;
    /**
     * Folder name relative to AppPaths.rootFolder; every path here is built as rootFolder + "/" +
     * folderName, and renameFolder replaces it after a successful rename.
     */
    public String folderName;

    public RecyclerView recycleSubFolder;
    public TextView txtFolName, txtNoFiles, tv_selectedCount, tv_selectAll;
    public ImageView imgBack, imgShare, imgPDF, imgCloseSelection, iv_more;
    public FloatingActionButton imgStartCam;

    public LinearLayout lnr_toolbar, lnr_selection, lnr_bottomMenu, lnr_move, lnr_pdf, lnr_more, lnr_delete, lnr_share;
    /**
     * True while selection mode is on; the Select All toggle only acts when it is set.
     */
    public boolean showSelection = false;
    /**
     * Replaced by a new instance on every non-empty getSubFiles, so a selection held by the
     * previous adapter does not carry over; null until a folder with files has been listed.
     */
    public FileListAdapter adapter;

    public static boolean isImageViewerVisited = false;
    /**
     * Set at the end of initView, so onResume, which runs after it, lists the folder again on the
     * first start and on every return to the foreground.
     */
    public boolean needToRefreshData = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_folder;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // All setup shares one try; an exception partway through leaves the later views unbound
        // and their listeners unset.
        try {
            // Stored first so getInstance already returns this activity while the rest of setup
            // runs.
            activity = SubFolderActivity.this;

            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholdersmall);
            AdLoader.loadBanner(this, frameLayout);
            // Must exist before getSubFiles, which starts by clearing it.
            subFileList = new ArrayList<>();

            txtFolName = findViewById(R.id.txtFolName);
            lnr_toolbar = findViewById(R.id.lnr_toolbar);
            lnr_selection = findViewById(R.id.lnr_selection);
            lnr_bottomMenu = findViewById(R.id.lnr_bottomMenu);
            lnr_move = findViewById(R.id.lnr_move);
            lnr_share = findViewById(R.id.lnr_share);
            lnr_pdf = findViewById(R.id.lnr_pdf);
            lnr_delete = findViewById(R.id.lnr_delete);
            lnr_more = findViewById(R.id.lnr_more);
            tv_selectedCount = findViewById(R.id.tv_selectedCount);
            tv_selectAll = findViewById(R.id.tv_selectAll);
            imgBack = findViewById(R.id.imgBack);
            imgStartCam = findViewById(R.id.ImgStartCam);
            imgShare = findViewById(R.id.mTvShare);
            imgPDF = findViewById(R.id.imgPDF);
            iv_more = findViewById(R.id.iv_more);
            imgCloseSelection = findViewById(R.id.imgCloseSelection);
            recycleSubFolder = findViewById(R.id.recycleSubFolder);
            txtNoFiles = findViewById(R.id.txtNoFiles);

            // Each of these views is dispatched by id in onClick below.
            imgBack.setOnClickListener(this);
            imgStartCam.setOnClickListener(this);
            lnr_move.setOnClickListener(this);
            lnr_share.setOnClickListener(this);
            lnr_pdf.setOnClickListener(this);
            lnr_delete.setOnClickListener(this);
            lnr_more.setOnClickListener(this);
            imgShare.setOnClickListener(this);
            imgPDF.setOnClickListener(this);
            iv_more.setOnClickListener(this);
            imgCloseSelection.setOnClickListener(this);
            tv_selectAll.setOnClickListener(this);

            // Without a "POS" extra folderName is null, and the listed path becomes rootFolder +
            // "/null".
            folderName = getIntent().getStringExtra("POS");

            txtFolName.setText(folderName);
            // First load; needToRefreshData is only set after it, so onResume refreshes from then
            // on.
            getSubFiles();
            needToRefreshData = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime rt = Runtime.getRuntime();
        rt.gc();
        System.gc();

        activity = null;
    }

    public static SubFolderActivity getInstance() {
        return activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (needToRefreshData) {
                getSubFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears subFileList, lists the folder, sorts it newest first and, when anything is there,
     * installs a new adapter and shows the grid plus the folder-wide share, PDF and menu buttons.
     * A null listing (missing folder or I/O error) and an empty one both take the else branch,
     * which hides the grid and those buttons and shows txtNoFiles.
     */
    public void getSubFiles() {

        try {
            subFileList.clear();
            String path = AppPaths.rootFolder + "/" + folderName;
            // File.listFiles returns null when the path is not a directory or cannot be read,
            // which is why null is tested alongside length.
            subfiles = new File(path).listFiles();

            if (subfiles != null && subfiles.length > 0) {
                // newest files first
                Arrays.sort(subfiles, new Comparator() {
                    // Maps the long difference to -1, 0 or 1 instead of returning it cast to int,
                    // which could overflow for large timestamp gaps. Example: o1 modified at 2000
                    // and o2 at 1000 give 1000 > 0, so -1 and o1 goes first.
                    public int compare(Object o1, Object o2) {
                        long difference = ((File) o1).lastModified() - ((File) o2).lastModified();
                        if (difference > 0) {
                            return -1;
                        } else if (difference == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                // Paths are copied in sorted order, so list position matches display position.
                for (int i = 0; i < subfiles.length; i++) {
                    subFileList.add(subfiles[i].getAbsolutePath());
                }

                if (subFileList != null && subFileList.size() > 0) {
                    try {
                        // A new adapter on each reload drops any previous selection and binds to
                        // the refilled subFileList.
                        adapter = new FileListAdapter(SubFolderActivity.this, subFileList, folderName);
                        recycleSubFolder.setHasFixedSize(true);
                        // Grid of two columns.
                        recycleSubFolder.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
                        recycleSubFolder.setNestedScrollingEnabled(true);
                        recycleSubFolder.setAdapter(adapter);
                        txtNoFiles.setVisibility(View.INVISIBLE);
                        recycleSubFolder.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.VISIBLE);
                        imgPDF.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);

                        // Keeps an open ImageViewerActivity in step with the reloaded list.
                        if (ImageViewerActivity.getInstance() != null) {
                            ImageViewerActivity.getInstance().updateList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Empty or unreadable folder: hide the grid and the folder-wide actions, show the
                // empty message.
                recycleSubFolder.setVisibility(View.GONE);
                txtNoFiles.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                imgPDF.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting; OK dismisses the dialog and then runs deleteSelected, Cancel only
     * dismisses, so nothing is removed unless OK is tapped.
     */
    private void deleteConfirmationDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.dialog_delete, null, false);

            final TextView message = dialogView.findViewById(R.id.tv_msg);
            Button btOk = dialogView.findViewById(R.id.btOk);
            final Button btCancel = dialogView.findViewById(R.id.btCancel);

            builder.setView(dialogView);

            final AlertDialog alertDialog = builder.create();

            message.setText("Are you sure to delete selected documents?");
            DialogUtils.hideKeyboard(SubFolderActivity.this);

            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        deleteSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each selected path that is non-blank, not the text "null" and still on disk. Each
     * successful delete also removes the path from subFileList and notifies the adapter;
     * afterwards the selection is cleared and getSubFiles rebuilds the list from what is actually
     * left on disk.
     */
    private void deleteSelected() {

        try {
            if (adapter == null) return;
            ArrayList<String> allSelectedFileList = adapter.selectedItems;
            if (allSelectedFileList != null && !allSelectedFileList.isEmpty()) {

                for (int i = 0; i < allSelectedFileList.size(); i++) {
                    String filePath = allSelectedFileList.get(i);
                    // Skips blank entries and the literal string "null", compared
                    // case-insensitively.
                    if (filePath != null && !filePath.trim().isEmpty() && !filePath.equalsIgnoreCase("null")) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            if (deleted) {
                                // Removed by value, not index, since the selection order need not
                                // match the list order.
                                subFileList.remove(filePath);
                                adapter.notifyDataSetChanged();
                            }
                            // The toast fires only when the last selected entry exists, whether or
                            // not that delete succeeded.
                            if (i == allSelectedFileList.size() - 1) {
                                try {
                                    Toast.makeText(SubFolderActivity.this, "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // The adapter's selection list is emptied before clearSelection and the reload that
            // replaces the adapter.
            allSelectedFileList.clear();
            if (adapter != null) adapter.clearSelection();
            getSubFiles();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                try {
                    if (!DialogUtils.isBusy()) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // When AdGate.shouldShowAd allows ads, taps are counted in AdGate.adCounter and an
            // interstitial is shown only when the counter equals AdGate.adInterval. Example with
            // an interval of 3: counter 0, 1 and 2 become 1, 2 and 3 with the camera opening at
            // once; the next tap finds 3, shows the ad and resets to 0.
            case R.id.ImgStartCam:
                try {
                    if (!DialogUtils.isBusy()) {
                        if (AdGate.shouldShowAd(this)) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                // The camera opens from the callback whether the ad was closed or
                                // failed to load, so the user always reaches it.
                                AdHelper.getInstance().showInterstitial(this, new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        openCamera();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openCamera();
                                    }
                                });
                                AdGate.adCounter = 0;
                                // Returns so openCamera below is not called a second time; here it
                                // runs only from the ad callback.
                                return;
                            } else {
                                AdGate.adCounter++;
                            }
                        }
                        openCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lnr_move:
                try {
                    if (!DialogUtils.isBusy()) {
                        // The shared flag is set to move before the picker is shown, since
                        // copyMoveSelectedFiles does not pass the mode itself.
                        FolderPickerFragment.copyMode = false;
                        copyMoveSelectedFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lnr_pdf:
                if (adapter != null) {
                    try {
                        if (!DialogUtils.isBusy()) {
                            // PDF from the current selection, after which the selection is
                            // cleared.
                            createPdf(adapter.selectedItems);
                            adapter.clearSelection();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.lnr_share:
                try {
                    if (!DialogUtils.isBusy()) {
                        if (adapter != null) {
                            // Shares only the selected files, then clears the selection.
                            shareAllFiles(adapter.selectedItems);
                            adapter.clearSelection();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lnr_delete:
                try {
                    if (!DialogUtils.isBusy()) {
                        deleteConfirmationDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lnr_more:
                try {
                    if (!DialogUtils.isBusy()) {
                        showFilesMorePopupMenu(lnr_more);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.mTvShare:
                try {
                    if (!DialogUtils.isBusy()) {
                        // Shares every file in the folder, regardless of selection.
                        shareAllFiles(subFileList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgPDF:
                try {
                    if (!DialogUtils.isBusy()) {
                        // A copy, because createPdf reloads subFileList (getSubFiles) while it
                        // still walks the list it was given.
                        createPdf(new ArrayList<>(subFileList));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_more:
                try {
                    if (!DialogUtils.isBusy()) {
                        showFolderMorePopupMenu(iv_more);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgCloseSelection:
                try {
                    if (!DialogUtils.isBusy()) {
                        // Hides the selection bar and bottom menu and leaves selection mode.
                        lnr_selection.setVisibility(View.GONE);
                        lnr_bottomMenu.setVisibility(View.GONE);
                        showSelection = false;
                        if (adapter != null) adapter.clearSelection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_selectAll:
                try {
                    if (!DialogUtils.isBusy()) {
                        // Toggles on the label text: "Deselect All" is shown only when
                        // checkSelectedFiles found every file selected.
                        if (showSelection && adapter != null) {
                            if (tv_selectAll.getText().toString().trim().equalsIgnoreCase("Deselect All")) {
                                try {
                                    // Emptying the selection and reporting the empty list makes
                                    // checkSelectedFiles reset the label to "Select All" and
                                    // disable the bottom menu.
                                    adapter.selectedItems.clear();
                                    adapter.setSelectionMode(true, true);
                                    if (getInstance() != null) {
                                        getInstance().checkSelectedFiles(adapter.selectedItems);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The other direction is left to the adapter's selectAll.
                                adapter.selectAll();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens CameraActivity on tab 0 and finishes this activity, so it is no longer on the back
     * stack after the camera starts.
     */
    private void openCamera() {
        try {
            // FileStorage.folderName is shared static state. It is set before the launch so it
            // names this folder when CameraActivity starts.
            FileStorage.folderName = folderName;
            Intent intent = new Intent(SubFolderActivity.this, CameraActivity.class);
            intent.putExtra("selectTab", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares FileStorage for this folder and opens ScanActivity with the given tab position as
     * the "selectContent" extra; the folder menu's gallery import calls it with 5.
     */
    public void startScan(int selectedTabPos) {
        try {
            // Sets the shared current folder before prepare, as every other FileStorage use
            // here does.
            FileStorage.folderName = folderName;
            FileStorage.prepare(this);
            Intent i = new Intent(SubFolderActivity.this, ScanActivity.class);
            i.putExtra("selectContent", selectedTabPos);
            startActivityForResult(i, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder-level menu: enter selection mode, rename the folder, or import from the gallery. Each
     * choice is guarded by isBusy, and every click is reported as handled.
     */
    private void showFolderMorePopupMenu(final ImageView imgClickView) {
        try {
            ContextThemeWrapper themeContext = new ContextThemeWrapper(SubFolderActivity.this, R.style.PopupMenu);
            final PopupMenu popup = new PopupMenu(themeContext, imgClickView);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_select:
                            try {
                                if (!DialogUtils.isBusy()) {
                                    showFilesSelection();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        case R.id.item_rename:
                            try {
                                if (!DialogUtils.isBusy()) {
                                    renameFolder();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        case R.id.item_importGallery:
                            try {
                                if (!DialogUtils.isBusy()) {
                                    startScan(5);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return true;
                }
            });

            // The menu is inflated after the listener is set and before show; the order between
            // the listener and inflate does not matter, but both must happen before show.
            popup.inflate(R.menu.menu_folder_more);

            popup.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu for selected files: copy opens the folder picker in copy mode, and save to gallery
     * exports the selection. Every click returns true.
     */
    private void showFilesMorePopupMenu(final LinearLayout lnr_moreFiles) {
        try {
            ContextThemeWrapper themeContext = new ContextThemeWrapper(SubFolderActivity.this, R.style.PopupMenu);
            final PopupMenu popup = new PopupMenu(themeContext, lnr_moreFiles);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_upload:
                            try {
                                DialogUtils.isBusy();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        case R.id.item_copy:
                            try {

                                if (!DialogUtils.isBusy()) {
                                    // Copy mode is set on the shared flag just before the picker
                                    // opens, mirroring the move action in onClick.
                                    FolderPickerFragment.copyMode = true;
                                    copyMoveSelectedFiles();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        case R.id.item_saveToGallery:
                            try {
                                if (!DialogUtils.isBusy()) {
                                    saveSelectedFilesToGallery();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return true;
                }
            });
            popup.inflate(R.menu.menu_files_more);

            popup.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every selected path that is non-blank, not "null" and present on disk to
     * AppUtils.addToGallery. The toast and the clearing of the selection happen only when the last
     * entry in the selection exists.
     */
    private void saveSelectedFilesToGallery() {
        try {
            if (adapter == null) return;
            if (adapter != null) {
                ArrayList<String> allSelectedFileList = adapter.selectedItems;
                if (allSelectedFileList != null && !allSelectedFileList.isEmpty()) {

                    for (int i = 0; i < allSelectedFileList.size(); i++) {
                        String filePath = allSelectedFileList.get(i);
                        if (filePath != null && !filePath.trim().isEmpty() && !filePath.equalsIgnoreCase("null")) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                AppUtils.addToGallery(filePath, this);
                                if (i == allSelectedFileList.size() - 1) {
                                    try {
                                        Toast.makeText(SubFolderActivity.this, "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    adapter.clearSelection();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rename dialog prefilled with the current name. OK rejects blank or "null" input, a name
     * equal to the current one, and a target that already exists; otherwise it renames the
     * directory. The dialog closes only on success, so the user can correct the name after an
     * error, and the keyboard is hidden after every OK tap.
     */
    private void renameFolder() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final LayoutInflater inflater = LayoutInflater.from(this);
            final View dialogView = inflater.inflate(R.layout.dialog_enter_name, null, false);

            final EditText input = dialogView.findViewById(R.id.input);
            Button btOk = dialogView.findViewById(R.id.btOk);
            final Button btCancel = dialogView.findViewById(R.id.btCancel);

            builder.setView(dialogView);

            final AlertDialog alertDialog = builder.create();

            // The whole name is selected so typing replaces it rather than appending to it.
            input.setText("" + folderName);
            input.setSelection(folderName.length());
            input.selectAll();
            input.requestFocus();

            // Keyboard shown at once because the input field already has focus.
            DialogUtils.showKeyboard(this);

            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String name = input.getText().toString();
                        if (name != null && !name.trim().isEmpty() && !name.equalsIgnoreCase("null")) {
                            // Case-insensitive, so renaming "Docs" to "docs" shows "Already
                            // Exists!" without touching the disk.
                            if (name.trim().equalsIgnoreCase(folderName)) {
                                DialogUtils.showMessage(SubFolderActivity.this, "Already Exists!");
                            } else {
                                // The trimmed name is used for both the existence check and the
                                // rename target, so surrounding spaces never reach the file name.
                                File file = new File(AppPaths.rootFolder + "/" + name.trim());
                                if (!file.exists()) {
                                    File sourceDir = new File(AppPaths.rootFolder + "/" + folderName);
                                    // File.renameTo reports failure by returning false instead of
                                    // throwing, hence the explicit branch.
                                    boolean success = sourceDir.renameTo(new File(AppPaths.rootFolder + "/" + name.trim()));
                                    if (success) {
                                        // folderName is updated before getSubFiles so the reload
                                        // reads the renamed directory.
                                        folderName = name.trim();
                                        txtFolName.setText(folderName);
                                        getSubFiles();
                                        alertDialog.dismiss();
                                    } else {
                                        DialogUtils.showMessage(SubFolderActivity.this, "Failed to Rename!");
                                    }
                                } else {
                                    DialogUtils.showMessage(SubFolderActivity.this, "Already Exists!");
                                }
                            }
                        } else {
                            DialogUtils.showMessage(SubFolderActivity.this, "Please Enter Valid Folder Name!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DialogUtils.hideKeyboard(SubFolderActivity.this);
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        DialogUtils.hideKeyboard(SubFolderActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the folder picker; whether it copies or moves comes from
     * FolderPickerFragment.copyMode, which callers set first.
     */
    private void copyMoveSelectedFiles() {
        try {
            FolderPickerFragment folderPickerFragment = new FolderPickerFragment();
            folderPickerFragment.show(getSupportFragmentManager(), folderPickerFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the bottom menu to half opacity when disabled and sets enabled and clickable on the
     * container and on each of its five actions, so none respond while nothing is selected.
     */
    private void enableDisableBottomMenu(boolean enable) {
        try {

            if (enable) {
                lnr_bottomMenu.setAlpha(1.0f);
            } else {
                lnr_bottomMenu.setAlpha(0.5f);
            }
            lnr_bottomMenu.setEnabled(enable);
            lnr_bottomMenu.setClickable(enable);
            lnr_pdf.setEnabled(enable);
            lnr_pdf.setClickable(enable);
            lnr_share.setEnabled(enable);
            lnr_share.setClickable(enable);
            lnr_delete.setEnabled(enable);
            lnr_delete.setClickable(enable);
            lnr_move.setEnabled(enable);
            lnr_move.setClickable(enable);
            lnr_more.setEnabled(enable);
            lnr_more.setClickable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // File Operations
    public void copyOrMoveFile(File sourceFile, File destDir, boolean isCopy) {
        FileChannel in = null;
        FileChannel out = null;
        try {
            // The destination keeps the source's file name.
            File destFile = new File(destDir, sourceFile.getName());
            // writing a file onto itself would truncate it
            if (destFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                return;
            }
            try {
                // Opening the output stream creates or truncates the destination before any data
                // is read.
                out = new FileOutputStream(destFile).getChannel();
                in = new FileInputStream(sourceFile).getChannel();
                in.transferTo(0, in.size(), out);
                in.close();

                if (!isCopy) {
                    // Compares destDir with the text before the last "/" of the source path.
                    // Example: source /root/A/x.jpg gives "/root/A"; moving to /root/B deletes the
                    // source, moving to /root/A keeps it.
                    if (!destDir.getPath().equalsIgnoreCase(sourceFile.getPath().substring(0, sourceFile.getPath().lastIndexOf("/")))) {
                        sourceFile.delete();
                    }
                }
            } finally {
                // Both channels are closed whatever happened above; closing a FileChannel that is
                // already closed has no effect.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies or moves each selected path that is non-blank, not "null" and on disk into destDir.
     * The toast and the clearing of the selection happen only when the last entry exists; only a
     * move reloads the folder, since a copy leaves its contents unchanged.
     */
    public void copyOrMove(boolean isCopy, File destDir) {
        try {
            if (adapter == null) return;
            if (adapter != null) {
                ArrayList<String> allSelectedFileList = adapter.selectedItems;
                if (allSelectedFileList != null && !allSelectedFileList.isEmpty()) {

                    for (int i = 0; i < allSelectedFileList.size(); i++) {
                        String filePath = allSelectedFileList.get(i);
                        if (filePath != null && !filePath.trim().isEmpty() && !filePath.equalsIgnoreCase("null")) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                copyOrMoveFile(file, destDir, isCopy);
                                if (i == allSelectedFileList.size() - 1) {
                                    try {
                                        String operation = "Copied!";
                                        if (isCopy) {
                                            operation = "Copied!";
                                        } else {
                                            operation = "Moved!";
                                            // Moved files have left this folder, so the list is
                                            // rebuilt from disk.
                                            getSubFiles();
                                        }
                                        Toast.makeText(SubFolderActivity.this, operation, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    adapter.clearSelection();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to normal mode: selection bar and bottom menu hidden, toolbar and camera
     * button shown, label and count reset.
     */
    public void clearSelection() {
        try {
            tv_selectAll.setText("Select All");
            showSelection = false;
            lnr_bottomMenu.setVisibility(View.GONE);
            lnr_selection.setVisibility(View.GONE);
            lnr_toolbar.setVisibility(View.VISIBLE);
            imgStartCam.setVisibility(View.VISIBLE);
            tv_selectedCount.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the selection bar from a selection. The PDF action is hidden as soon as any entry
     * ends in exactly ".txt" or ".pdf", and shown only if the loop reaches the last entry without
     * finding one. Example: 3 of 5 files selected, one a .pdf: lnr_pdf hidden, count "3/5", label
     * "Select All". An empty or null list resets the label and count and disables the bottom menu.
     */
    public void checkSelectedFiles(ArrayList<String> allSelectedFileList) {
        try {
            if (allSelectedFileList != null && !allSelectedFileList.isEmpty()) {
                showSelection = true;
                if (allSelectedFileList.size() > 0) {

                    for (int i = 0; i < allSelectedFileList.size(); i++) {

                        // The extension is everything from the last dot, and empty when there is
                        // no dot; the comparison below is case-sensitive, so ".PDF" counts as an
                        // image.
                        int pos = allSelectedFileList.get(i).lastIndexOf(".");
                        String ext = pos < 0 ? "" : allSelectedFileList.get(i).substring(pos);

                        if (ext.equals(".txt") || ext.equals(".pdf")) {
                            lnr_pdf.setVisibility(View.GONE);
                            break;
                        } else {
                            // Reached only when no earlier entry broke out of the loop.
                            if (i == allSelectedFileList.size() - 1) {
                                lnr_pdf.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Shown as selected/total, with the total taken from subFileList.
                    tv_selectedCount.setText(allSelectedFileList.size() + "/" + subFileList.size());
                    // Equal sizes mean everything is selected, so the toggle offers to deselect.
                    if (allSelectedFileList.size() == subFileList.size()) {
                        tv_selectAll.setText("Deselect All");
                    } else {
                        tv_selectAll.setText("Select All");
                    }
                    enableDisableBottomMenu(true);
                }
            } else {
                tv_selectAll.setText("Select All");
                tv_selectedCount.setText("");
                enableDisableBottomMenu(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters selection mode: the adapter is switched to selecting and the bottom menu appears, but
     * disabled, until checkSelectedFiles sees a non-empty selection. showSelection is set even
     * when there is no adapter yet.
     */
    public void showFilesSelection() {
        try {
            showSelection = true;
            if (adapter != null) {
                adapter.setSelectionMode(true, true);
                lnr_bottomMenu.setVisibility(View.VISIBLE);
                lnr_selection.setVisibility(View.VISIBLE);
                lnr_pdf.setVisibility(View.VISIBLE);
                lnr_toolbar.setVisibility(View.GONE);
                imgStartCam.setVisibility(View.GONE);
                enableDisableBottomMenu(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the given paths in one ACTION_SEND_MULTIPLE chooser. A null or empty list does
     * nothing and shows no message.
     */
    private void shareAllFiles(ArrayList<String> selectedfilesList) {
        try {
            if (selectedfilesList != null && !selectedfilesList.isEmpty()) {
                if (selectedfilesList.size() > 0) {
                    ArrayList<Uri> imageuri = new ArrayList<Uri>();
                    // a content URI for every file to share
                    for (String oneImg : selectedfilesList) {
                        // FileProvider.getUriForFile needs the authority to match a provider
                        // declared for this package and throws IllegalArgumentException for a file
                        // outside its configured paths; that exception ends the method in the
                        // outer catch with nothing shared.
                        Uri uri = FileProvider.getUriForFile(SubFolderActivity.this, getPackageName() + ".provider", new File(oneImg));
                        imageuri.add(uri);
                    }
                    if (imageuri.size() > 0) {
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(Intent.EXTRA_SUBJECT, folderName + "");
                        // Wildcard type because the folder can hold images as well as .txt and
                        // .pdf files.
                        intent.setType("*/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageuri);
                        // Lets the receiving app read the content URIs without storage permission
                        // of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
                    } else {
                        DialogUtils.showMessage(SubFolderActivity.this, "Nothing to Share!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one PDF from the image entries of the given list, skipping paths ending in ".txt" or
     * ".pdf". The progress dialog is shown first and dismissed on each outcome inside the loop.
     * Each image gets its own page, sized to that image with zero margins. The file goes into
     * FileStorage.getStorageDir("PDF") for this folder under "PDF_" plus a yyyyMMdd_HHmmss
     * timestamp, and is removed again if writing fails.
     */
    public void createPdf(ArrayList<String> allSelectedFileList) {
        try {
            ProgressDialog progressDialog = ProgressDialog.show(SubFolderActivity.this, "Creating PDF", "Please wait ...", true, false);
            ArrayList<String> imgFileList = new ArrayList<>();
            if (allSelectedFileList != null) {
                if (allSelectedFileList.size() > 0) {
                    for (int i = 0; i < allSelectedFileList.size(); i++) {
                        int pos = allSelectedFileList.get(i).lastIndexOf(".");
                        String ext = pos < 0 ? "" : allSelectedFileList.get(i).substring(pos);
                        if (!ext.equals(".txt") && !ext.equals(".pdf")) {
                            imgFileList.add(allSelectedFileList.get(i));
                        }
                        // The PDF is written once, on the last iteration, when imgFileList is
                        // complete.
                        if (i == allSelectedFileList.size() - 1) {
                            if (imgFileList.size() > 0) {
                                String timeStamp = "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                // The shared folder name must be set before getStorageDir, which
                                // resolves the PDF directory from it.
                                FileStorage.folderName = folderName;
                                File pdf_folder = FileStorage.getStorageDir("PDF");
                                String mFileName = "PDF" + timeStamp + ".pdf";
                                File outputPdf = new File(pdf_folder, mFileName);
                                String file = outputPdf + "";
                                OutputStream os = null;
                                try {
                                    // The first image sets the initial page size used to construct
                                    // the Document.
                                    Image img = Image.getInstance(imgFileList.get(0));
                                    Document doc = new Document(img);
                                    os = new FileOutputStream(file);
                                    PdfWriter.getInstance(doc, os);
                                    doc.open();
                                    for (String strImage : imgFileList) {
                                        Image image = Image.getInstance(strImage);
                                        image.setAlignment(Image.MIDDLE);
                                        image.setScaleToFitLineWhenOverflow(true);
                                        // The new page size takes effect on the page newPage
                                        // starts, so each image gets a page of its own dimensions.
                                        doc.setPageSize(image);
                                        doc.setMargins(0, 0, 0, 0);
                                        doc.newPage();
                                        // With zero margins and the page sized to the image,
                                        // placing it at the origin (bottom-left in PDF
                                        // coordinates) fills the page.
                                        image.setAbsolutePosition(0, 0);
                                        doc.add(image);
                                    }
                                    doc.close();
                                    // Dismissed only after doc.close has finished writing the
                                    // file.
                                    progressDialog.dismiss();

                                    try {
                                        // The new PDF is announced to the media store, then the
                                        // folder list is reloaded.
                                        DialogUtils.refreshMediaFile(this, outputPdf);
                                        imgFileList.clear();
                                        getSubFiles();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (IOException | DocumentException e1) {
                                    e1.printStackTrace();
                                    progressDialog.dismiss();
                                    // A failed write leaves a partial file, which is deleted so no
                                    // broken PDF remains.
                                    outputPdf.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    outputPdf.delete();
                                } finally {
                                    // doc.close has already closed os when the PDF was written;
                                    // closing it again has no effect.
                                    if (os != null) {
                                        os.close();
                                    }
                                }
                            } else {
                                // All entries were .txt or .pdf, so there is nothing to convert.
                                DialogUtils.showMessage(SubFolderActivity.this, "No files to Create PDF.");
                                progressDialog.dismiss();
                            }
                        }
                    }
                } else {
                    // Empty list: the message is shown and the dialog opened above is closed.
                    DialogUtils.showMessage(SubFolderActivity.this, "No files to Create PDF.");
                    progressDialog.dismiss();
                }
            } else {
                DialogUtils.showMessage(SubFolderActivity.this, "No files to Create PDF.");
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
