/*
 * Runs the home screen of a document-scanning app. It lists the folders under AppPaths.rootFolder
 * newest first, lets the user select folders to share, move, save to the gallery or delete, and
 * opens the camera, scan and exit screens. Startup goes initView, then copyLib, which either shows
 * a download dialog for a native library or calls checkForPermission; both paths reach
 * getScannedFolders once the library is present and permissions are granted. The adapter's
 * selectedNames list is the state every bulk action reads, and the actions reset it through
 * adapter.clearSelection after processing. AdGate's counter decides when an interstitial ad is
 * shown before a camera screen opens.
 */
package com.obmeren.camscanner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.obmeren.backdroplibrary.BackdropContainer;
import com.obmeren.utils.CustomHorizontalProgresNoNum;

import d.d.b.b.i.a.AppUtils;
import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.ads.AdLoader;
import app.files.backdrop.BackdropCallback;
import app.files.backdrop.BackdropController;
import app.files.backdrop.BackdropStateListener;
import app.files.base.BaseActivity;
import app.dialogs.FolderPickerFragment;
import app.files.FolderAdapter;
import download.font.AppPaths;
import download.font.DialogUtils;
import download.font.DownloadHolder;
import download.font.FileStorage;
import app.files.utils.PathResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the runtime-permission request code in checkForPermission and as the request
     * code for the scan activity started in startScan; onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * The only request code onActivityResult handles; results for any other code, including
     * REQUEST_CODE, pass through without action.
     */
    public static final int PICKFILE_RESULT_CODE = 555;
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy only when it
     * still points at the destroyed instance, so a newer instance is not wiped by an older one's
     * teardown.
     */
    public static MainActivity activity;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.backdropcontainer)
    public BackdropContainer backdropcontainer;
    @BindView(R.id.tvSelectedCount)
    public TextView tvSelectedCount;
    @BindView(R.id.tv_selectAll)
    public TextView tvSelectAll;
    @BindView(R.id.imgCloseSelection)
    public ImageView imgCloseSelection;
    @BindView(R.id.lnr_selection)
    public LinearLayout lnrSelection;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.mTvLabel)
    public TextView mTvLabel;
    @BindView(R.id.mIvDelete)
    public ImageView mIvDelete;
    @BindView(R.id.mtvDelete)
    public TextView mtvDelete;
    @BindView(R.id.mLLDelete)
    public LinearLayout mLLDelete;
    @BindView(R.id.mIvMove)
    public ImageView mIvMove;
    @BindView(R.id.mTvMove)
    public TextView mTvMove;
    @BindView(R.id.mLLMove)
    public LinearLayout mLLMove;
    @BindView(R.id.mIvSave)
    public ImageView mIvSave;
    @BindView(R.id.mTvSave)
    public TextView mTvSave;
    @BindView(R.id.mLLSave)
    public LinearLayout mLLSave;
    @BindView(R.id.mImgShare)
    public ImageView mImgShare;
    @BindView(R.id.mTvShare)
    public TextView mTvShare;
    @BindView(R.id.mLLShare)
    public LinearLayout mLLShare;
    /**
     * Created anew by every getScannedFolders call that finds folders; stays null until then,
     * which is why the selection and bulk actions check it before use.
     */
    public FolderAdapter adapter;
    @BindView(R.id.mRelMain)
    public RelativeLayout mRelMain;
    @BindView(R.id.lnr_ocr)
    public LinearLayout lnrOcr;
    @BindView(R.id.lnr_id_card)
    public LinearLayout lnrIdCard;
    @BindView(R.id.lnr_qr)
    public LinearLayout lnrQr;
    @BindView(R.id.lnr_pages)
    public LinearLayout lnrPages;
    @BindView(R.id.lnr_photos)
    public LinearLayout lnrPhotos;
    @BindView(R.id.lnr_doc)
    public LinearLayout lnrDoc;
    @BindView(R.id.ivBanner)
    public ImageView ivBanner;
    @BindView(R.id.mLLBottomMenu)
    public LinearLayout mLLBottomMenu;
    @BindView(R.id.mFabScanNow)
    public ExtendedFloatingActionButton mFabScanNow;
    @BindView(R.id.swipeRefresh)
    public SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tvNoData)
    public TextView tvNoData;
    @BindView(R.id.bottomBarMenu)
    public BottomAppBar bottomBarMenu;
    @BindView(R.id.mBtnPages)
    public MaterialButton mBtnPages;
    @BindView(R.id.mBtnQr)
    public MaterialButton mBtnQr;
    @BindView(R.id.mBtnDoc)
    public MaterialButton mBtnDoc;
    @BindView(R.id.mBtnIdPhoto)
    public MaterialButton mBtnIdPhoto;
    @BindView(R.id.mBtnIdCard)
    public MaterialButton mBtnIdCard;
    @BindView(R.id.mBtnOcr)
    public MaterialButton mBtnOcr;
    @BindView(R.id.lnrScanOptions)
    public LinearLayout lnrScanOptions;
    @BindView(R.id.iv_up)
    public ImageView ivUp;
    @BindView(R.id.lnrScannedDocsList)
    public LinearLayout lnrScannedDocsList;
    @BindView(R.id.tvToolbarTitle)
    public TextView tvToolbarTitle;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_slide)
    public ImageView ivSlide;
    public PrefManager prefmanager;
    /**
     * Folder names in newest-first order, filled by getScannedFolders; checkSelectedFiles compares
     * its length to the selection size to decide between "Select All" and "Deselect All".
     */
    public String[] folderName;
    /**
     * Saved in onCreateOptionsMenu so hideOption and showOption can toggle items later; it is null
     * before the menu is created, and those helpers then do nothing.
     */
    public Menu menu;
    /**
     * True while the list is in multi-select mode; the Select All label only reacts when it is
     * set.
     */
    public boolean showSelection = false;
    /**
     * Mirrors the backdrop state reported by the state listener; onBackPressed and openCameraFor
     * read it to close the back view first.
     */
    public boolean isBackViewShowing = false;
    /**
     * The running library download, if any; downloadCallback sets it back to null on completion,
     * and onDestroy cancels it when it is still set.
     */
    public DownloadHolder task;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_backdrop;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Assigned first so getInstance returns this activity to any code that runs during the
        // rest of setup.
        activity = this;
        prefmanager = new PrefManager(this);
        MyApplication.getInstance().registerNetworkReceiver();
        AppUtils.loadBanner((FrameLayout) findViewById(R.id.adBar), this);

        // Decides the first screen state: without the native library a download dialog appears,
        // otherwise permissions are checked and the folder list loads.
        copyLib();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) collapses the scan button to its icon, and
                // scrolling up or a zero-delta call expands it again; the isExtended checks avoid
                // restarting the animation on every scroll event.
                if (dy > 0) {
                    if (mFabScanNow.isExtended()) {
                        mFabScanNow.shrink();
                    }
                } else if (!mFabScanNow.isExtended()) {
                    mFabScanNow.extend();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The peek height is subtracted from dropHeight below so the front layer stops that many
        // pixels short of a full drop and stays partly visible.
        int height = getResources().getDimensionPixelSize(R.dimen.sneek_height);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_toolbar_text));
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Wires the backdrop by hand: the toolbar's navigation icon toggles the controller, which
        // animates the front child over the back view.
        backdropcontainer.toolbar = toolbar;
        backdropcontainer.toolbar.setNavigationIcon(backdropcontainer.menuIcon);
        backdropcontainer.interpolator = new LinearInterpolator();
        backdropcontainer.dropHeight -= height;
        // Child 0 is the back view and child 1 the front layer, so a third child would break the
        // controller's assumptions and fails fast here.
        if (backdropcontainer.getChildCount() > 2) {
            throw new ArrayIndexOutOfBoundsException("Backdrop should contain only two child");
        }
        // child 1 is the front layer that slides over the back view
        backdropcontainer.backdropController = new BackdropController(backdropcontainer.context,
                backdropcontainer.getChildAt(1), backdropcontainer.getBackview(), backdropcontainer.menuIcon,
                backdropcontainer.closeIcon, backdropcontainer.dropHeight, backdropcontainer.interpolator,
                backdropcontainer.duration);
        backdropcontainer.backdropController.callback = new BackdropCallback(backdropcontainer);
        backdropcontainer.toolbar.setNavigationOnClickListener(backdropcontainer.backdropController);
        // Keeps the toolbar title, the up arrow and the options menu in step with the backdrop:
        // while it is dropped, the scan options title shows and the normal menu items are hidden.
        backdropcontainer.setOnStateListener(new BackdropStateListener() {
            @Override
            public void onStateChange(boolean isDropped) {
                Log.e("BackdropStateListener", "Dropped: " + isDropped);
                isBackViewShowing = isDropped;
                if (isDropped) {
                    toolbar.setTitle(getResources().getString(R.string.scan_options));
                    ivUp.setVisibility(View.VISIBLE);
                    hideFullMenu();
                } else {
                    toolbar.setTitle(getResources().getString(R.string.app_name));
                    ivUp.setVisibility(View.GONE);
                    showFullMenu();
                }
            }
        });
        // Pull-to-refresh calls onRefresh, which reloads the folder list.
        swipeRefresh.setOnRefreshListener(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // An open backdrop takes the back press first, so the first press only closes it and the
        // exit flow starts on a later press.
        if (isBackViewShowing) {
            backdropcontainer.closeBackView();
        } else {
            if (AdGate.shouldShowAd(this)) {
                AdHelper adHelper = AdHelper.getInstance();
                // Both ad outcomes lead to the same exit screen, so a failed or missing ad does
                // not trap the user on this screen.
                adHelper.callback = new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        getNextExitActivity();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        getNextExitActivity();
                    }
                };
                adHelper.isExitAd = true;
                if (AdGate.shouldShowAd(this)) {
                    InterstitialAd interstitialAd = adHelper.interstitialAd;
                    // With no interstitial ready, ads are initialised and one is requested, and
                    // the method returns; the exit then depends on the callback set above firing
                    // once the load finishes or fails.
                    if (interstitialAd == null) {
                        AdHelper.initialize(this);
                        adHelper.loadInterstitial(this);
                        return;
                    }
                    interstitialAd.show(this);
                    return;
                }
                // When the second ad check declines, the failure callback is invoked directly so
                // the exit still happens.
                AdCallback callback = adHelper.callback;
                if (callback != null) {
                    callback.onAdFailedToLoad();
                }
            } else {
                getNextExitActivity();
            }
        }
    }

    /**
     * Opens ExitActivity through openTopActivity and finishes this screen; any exception is only
     * logged and the activity stays open.
     */
    private void exitFromApp() {
        try {
            openTopActivity(ExitActivity.class);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clear-task flags drop every activity in the current task, so back from the next screen
     * does not return here; finish also ends this instance.
     */
    private void getNextExitActivity() {
        Intent intent = new Intent(this, CustomAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Restores the items that hideFullMenu removes while the backdrop is dropped.
     */
    private void showFullMenu() {
        showOption(R.id.action_newFolder);
        showOption(R.id.action_select);
        showOption(R.id.action_importFromGallery);
        showOption(R.id.action_rateus);
        showOption(R.id.action_share);
        showOption(R.id.action_more);
        showOption(R.id.action_policy);
    }

    private void hideFullMenu() {
        hideOption(R.id.action_newFolder);
        hideOption(R.id.action_select);
        hideOption(R.id.action_importFromGallery);
        hideOption(R.id.action_rateus);
        hideOption(R.id.action_share);
        hideOption(R.id.action_more);
        hideOption(R.id.action_policy);
    }

    /**
     * Reads the root folder, orders its entries newest first, fills folderName and rebuilds the
     * adapter. When listFiles returns null, for example when the root does not exist, folderName
     * keeps its earlier value and the old list is shown again.
     */
    public void getScannedFolders() {

        File directory = new File(AppPaths.rootFolder);
        File[] files = directory.listFiles();
        if (files != null) {
            if (files.length > 0) {
                // Descending by modification time: for entries modified at 2000 and 1000 ms the
                // difference 1000 is positive, the comparator returns -1, and the newer entry
                // sorts first; equal times compare as 0.
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long i1 = ((File) o1).lastModified() - ((File) o2).lastModified();
                        if (i1 > 0) {
                            return -1;
                        } else if (i1 == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

            // The directory is listed again and this second array is what the names come from.
            File[] f = directory.listFiles();
            if (f != null) {
                if (f.length > 0) {
                    Arrays.sort(f, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            long i1 = ((File) o1).lastModified() - ((File) o2).lastModified();
                            if (i1 > 0) {
                                return -1;
                            } else if (i1 == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
                // An empty directory gives a zero-length array, which falls to the no-data branch
                // below.
                folderName = new String[f.length];
                for (int i = 0; i < f.length; i++) {
                    folderName[i] = f[i].getName();
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Only a non-empty name list shows the list; otherwise the empty message replaces it and
        // the list is made invisible.
        if (folderName != null && folderName.length > 0) {
            tvNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            try {
                adapter = new FolderAdapter(MainActivity.this, folderName);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also refreshes an open SubFolderActivity so its contents match after moves or
            // deletions made here.
            if (SubFolderActivity.getInstance() != null) {
                SubFolderActivity.getInstance().getSubFiles();
            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Asks for camera and storage access when any one of the three is missing, with the answer
     * handled in onRequestPermissionsResult; when all are held the folders load at once.
     */
    private void checkForPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // All three permissions are requested together, even those already granted, so the
            // result array lists every one of them.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
        } else {
            getScannedFolders();
        }
    }

    /**
     * Gate before any scanning: the library check decides between the download dialog and the
     * permission check. An exception from the check is logged and neither path runs.
     */
    private void copyLib() {
        try {
            if (!AppUtils.isLibraryInstalled(this, "libopencv_java3.so")) {
                showMsgDialog(this, "Download Setup File", "Download Size: 5 MB.\n\nCamScanner needs to download this file to scan documents.");
            } else {
                checkForPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * MenuItem lookups may return null for an unknown id; the resulting exception is caught and
     * logged so a missing item does not stop the caller.
     */
    private void hideOption(int id) {
        try {
            if (menu != null) {
                MenuItem item = menu.findItem(id);
                item.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOption(int id) {
        try {
            if (menu != null) {
                MenuItem item = menu.findItem(id);
                item.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // New-folder dialog: the typed name is trimmed and used as a folder directly under the
        // root.
        if (id == R.id.action_newFolder) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // Inflated with the content view as parent but not attached, so layout parameters
                // resolve while the AlertDialog owns the view.
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_enter_name, viewGroup, false);
                final EditText input = dialogView.findViewById(R.id.input);
                Button btOk = dialogView.findViewById(R.id.btOk);
                Button btCancel = dialogView.findViewById(R.id.btCancel);
                FrameLayout fl_adplaceHolder = dialogView.findViewById(R.id.fl_adplaceholder);
                try {
                    AdLoader.loadBanner(MainActivity.this, fl_adplaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                // Focus and the soft keyboard are requested before the dialog is shown, so typing
                // can start at once.
                input.requestFocus();
                DialogUtils.showKeyboard(this);

                btOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input_data = input.getText().toString();
                        // Rejects empty or blank input and the literal text "null" in any case;
                        // for " Invoices " the folder created is root/Invoices.
                        if (input_data != null && !input_data.trim().isEmpty() && !input_data.equalsIgnoreCase("null")) {
                            File folder = new File(AppPaths.rootFolder + "/" + input_data.trim());
                            // A name that already exists is reported and the dialog stays open so
                            // the user can change it; a new one is created, the list reloads and
                            // the dialog closes.
                            if (!folder.exists()) {
                                folder.mkdirs();
                                getScannedFolders();
                                alertDialog.dismiss();
                            } else {
                                DialogUtils.showMessage(MainActivity.this, "Already Exists!");
                            }
                        } else {
                            DialogUtils.showMessage(MainActivity.this, "Please Enter Valid Folder Name!");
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
            return true;
        }

        // Starts the scan screen with content type 5; DialogUtils.isBusy blocks this and the other
        // menu actions while it reports busy.
        if (id == R.id.action_importFromGallery) {
            try {
                if (!DialogUtils.isBusy()) {
                    startScan(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (id == R.id.action_select) {
            try {
                if (!DialogUtils.isBusy()) {
                    showFilesSelection();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (id == R.id.action_rateus) {
            try {
                String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app's own URI scheme first and falls back to the web page
                    // when no activity can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (id == R.id.action_share) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // The share text embeds the app's package id, so it follows the build's
                // applicationId.
                shareBody = "\nLet me recommend you this application\n\n"
                        + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (id == R.id.action_more) {
            openUrl(getString(R.string.playstore_url));
            return true;
        }

        if (id == R.id.action_policy) {
            openUrl(getString(R.string.policy_url));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Renders each page of the picked PDF into a bitmap the size of that page.
            case PICKFILE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        // The renderer and the descriptor are closed when the pages are done or
                        // rendering fails.
                        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(PathResolver.getRealPathFromURI_API19(this, uri)), ParcelFileDescriptor.MODE_READ_ONLY);
                             PdfRenderer renderer = new PdfRenderer(descriptor)) {
                            final int pageCount = renderer.getPageCount();
                            // Each page is closed before the next openPage, because PdfRenderer
                            // allows only one page open at a time.
                            for (int i = 0; i < pageCount; i++) {
                                PdfRenderer.Page page = renderer.openPage(i);
                                // ARGB_8888 uses 4 bytes per pixel, so a 1240 x 1754 page takes
                                // about 8.7 MB per bitmap.
                                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                page.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Any failure to start the viewer, such as no app handling the URI, is logged and ignored.
     */
    private void openUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the folder picker; copyOrMove is the public entry that takes the chosen destination
     * and the copy flag.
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
     * Copies or moves every file directly inside each selected folder into destination, then
     * reports once after the last folder. Subfolders are passed to copyOrMoveFile like files.
     */
    public void copyOrMove(boolean isCopy, File destination) {
        try {
            if (adapter == null) {
                return;
            }
            if (adapter != null) {
                ArrayList<String> folderList = adapter.selectedNames;
                if (folderList != null && !folderList.isEmpty()) {
                    boolean isAnyFolderHaveData = false;
                    for (int i = 0; i < folderList.size(); i++) {
                        String name = folderList.get(i);
                        // Folders are addressed by name under the root, so the names in
                        // selectedNames must match entries in AppPaths.rootFolder.
                        String path = AppPaths.rootFolder + "/" + name;
                        File[] selFiles = new File(path).listFiles();
                        if (selFiles != null && selFiles.length > 0) {
                            for (int j = 0; j < selFiles.length; j++) {
                                File f = selFiles[j];
                                if (f != null && f.exists()) {
                                    copyOrMoveFile(f, destination, isCopy);
                                }
                            }
                            // Set for any folder that had entries, even if some of its files
                            // failed to copy, since copyOrMoveFile only logs failures.
                            isAnyFolderHaveData = true;
                        }
                        try {
                            // The summary runs only on the final iteration. Once the first branch
                            // fails the else-if condition is always true, so the empty message
                            // appears whenever none of the selected folders had files.
                            if (i == folderList.size() - 1) {
                                try {
                                    if (isAnyFolderHaveData) {
                                        String msg;
                                        if (isCopy) {
                                            msg = "Copied!";
                                        } else {
                                            msg = "Moved!";
                                            // A move changes what the list shows, so the folders
                                            // are reloaded; a copy leaves the list unchanged.
                                            getScannedFolders();
                                        }
                                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                                    } else if (folderList.size() == 1 || !isAnyFolderHaveData) {
                                        Toast.makeText(this, isCopy ? "Empty folder cant be Copied" : "Empty folder cant be Moved!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.clearSelection();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams one file into destination under the same name through FileChannel.transferTo,
     * replacing any file of that name there, and deletes the source afterwards when moving.
     */
    public void copyOrMoveFile(File file, File destination, boolean isCopy) {
        try {
            // nothing to do when the file already lies in the destination folder
            if (!destination.getPath().equalsIgnoreCase(file.getPath().substring(0, file.getPath().lastIndexOf("/")))) {
                // The parent part is the path up to the last "/": for /root/A/x.jpg it is /root/A,
                // and a destination of /root/a matches too because the comparison ignores case, so
                // nothing is copied.
                File newFile = new File(destination, file.getName());
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    outputChannel = new FileOutputStream(newFile).getChannel();
                    inputChannel = new FileInputStream(file).getChannel();
                    // One transferTo call moves the whole size of the input channel.
                    inputChannel.transferTo(0L, inputChannel.size(), outputChannel);
                    inputChannel.close();
                    // The source is deleted only after the transfer returned without an exception,
                    // so a failed copy does not lose the original when moving.
                    if (!isCopy) {
                        file.delete();
                    }
                } finally {
                    if (inputChannel != null) {
                        inputChannel.close();
                    }
                    if (outputChannel != null) {
                        outputChannel.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands every file in each selected folder to AppUtils.addToGallery and shows one success or
     * empty message at the end.
     */
    private void saveSelectedFilesToGallery() {
        try {
            if (adapter != null) {
                if (adapter != null) {
                    ArrayList<String> folderList = adapter.selectedNames;
                    if (folderList != null && !folderList.isEmpty()) {
                        boolean isAnyFolderHaveData = false;
                        for (int i = 0; i < folderList.size(); i++) {
                            String name = folderList.get(i);
                            String path = AppPaths.rootFolder + "/" + name;
                            File file = new File(path);
                            File[] selFiles = file.listFiles();
                            if (selFiles != null && selFiles.length > 0) {
                                // Flagged when the folder lists any entry, even before each file
                                // has been handed to the gallery.
                                isAnyFolderHaveData = true;
                                for (int j = 0; j < selFiles.length; j++) {
                                    File f = selFiles[j];
                                    if (f != null && f.exists()) {
                                        AppUtils.addToGallery(f.getPath(), MainActivity.this);
                                        // The success toast and selection reset are tied to the
                                        // last file of the last selected folder, and end the save.
                                        if (i == folderList.size() - 1 && j == selFiles.length - 1) {
                                            try {
                                                Toast.makeText(this, "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            adapter.clearSelection();
                                            return;
                                        }
                                    }
                                }
                            }
                            try {
                                // When the last folder had no files, the toast and selection
                                // reset run here and the outer loop ends.
                                if (i == folderList.size() - 1) {
                                    try {
                                        if (isAnyFolderHaveData == true) {
                                            Toast.makeText(this, "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                                        } else if (folderList.size() == 1 || isAnyFolderHaveData == false) {
                                            Toast.makeText(this, "Empty folder cant be Save!", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    adapter.clearSelection();
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Removes each selected folder with its contents, reloads the list after the last one, and
     * then empties the selection.
     */
    private void deleteSelected() {
        try {
            if (adapter == null) {
                return;
            }
            ArrayList<String> folderList = adapter.selectedNames;
            if (folderList != null && !folderList.isEmpty()) {
                for (int i = 0; i < folderList.size(); i++) {
                    String name = folderList.get(i);
                    // Blank names and the literal "null" are skipped, so they never resolve to the
                    // root folder itself.
                    if (name != null && !name.trim().isEmpty() && !name.equalsIgnoreCase("null")) {
                        try {
                            String path = AppPaths.rootFolder + "/" + name;
                            File selFile = new File(path);
                            deleteFolder(selFile);

                            // Reloading once after the last deletion avoids rebuilding the adapter
                            // for every folder.
                            if (i == folderList.size() - 1) {
                                getScannedFolders();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Clears the same list object the adapter holds, so its selection is emptied before
            // clearSelection runs.
            folderList.clear();

            if (adapter != null) {
                adapter.clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete only removes a directory once it is empty. The
     * result is that of deleting the top folder, so false means it or something inside it
     * remained; the results for individual files are ignored.
     */
    public static boolean deleteFolder(File folder) {
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                deleteFolder(f);
            } else {
                f.delete();
            }
        }
        return folder.delete();
    }

    /**
     * Collects content URIs for every file in the selected folders and opens one multi-item share
     * chooser after the last folder.
     */
    private void shareAllFiles(ArrayList<String> folderList) {
        try {
            if (folderList == null || folderList.isEmpty() || folderList.size() <= 0) {
                return;
            }

            ArrayList<Uri> shareLink = new ArrayList<>();
            if (!folderList.isEmpty()) {
                boolean isAnyFolderHaveData = false;
                for (int i = 0; i < folderList.size(); i++) {
                    String name = folderList.get(i);
                    String path = AppPaths.rootFolder + "/" + name;
                    File file = new File(path);
                    File[] selFiles = file.listFiles();
                    if (selFiles != null && selFiles.length > 0) {
                        isAnyFolderHaveData = true;
                        for (int j = 0; j < selFiles.length; j++) {
                            File f = selFiles[j];
                            if (f != null && f.exists()) {
                                // Files are shared through the FileProvider authority package name
                                // + ".provider", so the manifest must declare a provider with that
                                // authority and paths covering the root folder.
                                shareLink.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", f));
                            }
                        }
                    }
                    try {
                        // The chooser is started once, after the last selected folder, with all
                        // collected URIs. The empty message shows only when none of the selected
                        // folders had any files.
                        if (i == folderList.size() - 1) {
                            try {
                                if (isAnyFolderHaveData == true) {
                                    if (shareLink != null && shareLink.size() > 0) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getResources().getString(R.string.app_name));
                                        // The wildcard type lets scans of mixed formats go out in
                                        // one intent.
                                        shareIntent.setType("*/*");
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareLink);
                                        // Grants receivers temporary read access to the content
                                        // URIs, since they cannot open the files directly.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
                                    } else {
                                        DialogUtils.showMessage(MainActivity.this, "Nothing to Share!");
                                    }
                                } else if (folderList.size() == 1 || isAnyFolderHaveData == false) {
                                    Toast.makeText(this, "Empty folder cant be Share!", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.clearSelection();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete runs only through the dialog's OK button, and the dialog is dismissed before
     * deleteSelected runs.
     */
    private void deleteConfirmationDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_delete, null, false);
            TextView tvTitle = dialogView.findViewById(R.id.tv_msg);
            Button btOk = dialogView.findViewById(R.id.btOk);
            Button btCancel = dialogView.findViewById(R.id.btCancel);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // Hides a keyboard that may still be open, for example after the new-folder dialog.
            DialogUtils.hideKeyboard(this);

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
     * Resets this screen's selection UI; the adapter's own selection is reset separately through
     * adapter.clearSelection.
     */
    public void clearSelection() {
        try {
            tvSelectAll.setText("Select All");
            showSelection = false;
            bottomBarMenu.setVisibility(View.GONE);
            mLLBottomMenu.setVisibility(View.GONE);
            lnrSelection.setVisibility(View.GONE);
            mFabScanNow.setVisibility(View.VISIBLE);
            tvSelectedCount.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection mode needs a loaded adapter; with none, only the flag is set and the UI stays
     * unchanged.
     */
    public void showFilesSelection() {
        try {
            showSelection = true;
            if (adapter != null) {
                adapter.setSelectionMode(true, true);
                mLLBottomMenu.setVisibility(View.VISIBLE);
                bottomBarMenu.setVisibility(View.VISIBLE);
                lnrSelection.setVisibility(View.VISIBLE);
                mTvLabel.setVisibility(View.GONE);
                mFabScanNow.setVisibility(View.GONE);
                // The bottom actions start disabled until checkSelectedFiles reports at least one
                // selected folder.
                enableDisableBottomMenu(false);
                tvSelectAll.setText("Select All");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the count label, the Select All toggle and the action bar from the adapter's current
     * selection.
     */
    public void checkSelectedFiles(ArrayList<String> folderList) {
        try {
            if (folderList != null && !folderList.isEmpty()) {
                showSelection = true;
                int selectedFileCount = folderList.size();
                if (selectedFileCount > 0) {
                    tvSelectedCount.setText(folderList.size() + " Selected");
                    // With 4 folders listed and 4 selected the label reads "4 Selected" and the
                    // toggle offers "Deselect All"; with 3 selected it offers "Select All". A null
                    // folderName throws here and is only logged.
                    tvSelectAll.setText(folderList.size() == folderName.length ? "Deselect All" : "Select All");
                    enableDisableBottomMenu(true);
                }
            } else {
                tvSelectAll.setText("Select All");
                tvSelectedCount.setText("");
                enableDisableBottomMenu(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Disabled actions are dimmed to half opacity and made non-clickable, both on the container
     * and on each of the four action groups.
     */
    private void enableDisableBottomMenu(boolean enable) {
        try {
            if (enable) {
                mLLBottomMenu.setAlpha(1.0f);
            } else {
                mLLBottomMenu.setAlpha(0.5f);
            }
            mLLBottomMenu.setEnabled(enable);
            mLLBottomMenu.setClickable(enable);
            mLLShare.setEnabled(enable);
            mLLShare.setClickable(enable);
            mLLMove.setEnabled(enable);
            mLLMove.setClickable(enable);
            mLLSave.setEnabled(enable);
            mLLSave.setClickable(enable);
            mLLDelete.setEnabled(enable);
            mLLDelete.setClickable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_selectAll, R.id.imgCloseSelection, R.id.mFabScanNow, R.id.mBtnPages, R.id.mBtnQr, R.id.mBtnDoc, R.id.mBtnIdPhoto, R.id.mBtnIdCard, R.id.mBtnOcr, R.id.lnr_pages, R.id.lnr_qr, R.id.lnr_doc, R.id.lnr_photos, R.id.lnr_id_card, R.id.lnr_ocr,
            R.id.iv_up, R.id.mLLShare, R.id.mLLMove, R.id.mLLSave, R.id.mLLDelete})
    public void onViewClicked(View view) {
        // Each click target is listed in the OnClick annotation above; an id missing there never
        // reaches this switch.
        switch (view.getId()) {
            case R.id.tv_selectAll:
                if (!DialogUtils.isBusy()) {
                    if (showSelection) {
                        if (adapter != null) {
                            // The toggle's current label decides the direction, so the label set
                            // in checkSelectedFiles also holds the toggle state.
                            if (tvSelectAll.getText().toString().trim().equalsIgnoreCase("Deselect All")) {
                                try {
                                    adapter.selectedNames.clear();
                                    adapter.setSelectionMode(true, true);
                                    if (getInstance() != null) {
                                        getInstance().checkSelectedFiles(adapter.selectedNames);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    adapter.selectedNames.clear();
                                    // Selects every folder by copying all the adapter's names into
                                    // the selection list, then redraws the rows.
                                    adapter.selectedNames.addAll(Arrays.asList(adapter.folderNames));
                                    if (getInstance() != null) {
                                        getInstance().checkSelectedFiles(adapter.selectedNames);
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.imgCloseSelection:
                try {
                    if (!DialogUtils.isBusy()) {
                        // Leaves selection mode without restoring the scan button, which
                        // showFilesSelection hid.
                        lnrSelection.setVisibility(View.GONE);
                        mLLBottomMenu.setVisibility(View.GONE);
                        bottomBarMenu.setVisibility(View.GONE);
                        mTvLabel.setVisibility(View.VISIBLE);
                        showSelection = false;
                        if (adapter != null) {
                            adapter.clearSelection();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Without the native library the download dialog appears; otherwise the ad counter
            // decides whether an interstitial plays before the camera.
            case R.id.mFabScanNow:
                if (!DialogUtils.isBusy()) {
                    try {
                        if (!AppUtils.isLibraryInstalled(MainActivity.this, "libopencv_java3.so")) {
                            showMsgDialog(this, "Download Setup File", "Download Size: 5 MB.\n\nCamScanner needs to download this file to scan documents.");
                        } else {
                            if (AdGate.shouldShowAd(MainActivity.this)) {
                                // The ad plays only when the counter has reached adInterval, and
                                // the counter then resets to 0; below that it just increments.
                                // With an interval of 3, three taps open the camera directly and
                                // the fourth shows the ad first.
                                if (AdGate.adCounter == AdGate.adInterval) {
                                    AdHelper.getInstance().showInterstitial(MainActivity.this, new AdCallback() {
                                        @Override
                                        public void onAdClosed() {
                                            openActivity(CameraActivity.class);
                                        }

                                        @Override
                                        public void onAdFailedToLoad() {
                                            openActivity(CameraActivity.class);
                                        }
                                    });
                                    AdGate.adCounter = 0;
                                } else {
                                    AdGate.adCounter++;
                                    openActivity(CameraActivity.class);
                                }
                            } else {
                                openActivity(CameraActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // the argument is the tab position opened in CameraActivity
            case R.id.lnr_doc:
            case R.id.mBtnDoc:
                scanFor(0);
                break;
            case R.id.lnr_ocr:
            case R.id.mBtnOcr:
                scanFor(1);
                break;
            case R.id.lnr_id_card:
            case R.id.mBtnIdCard:
                scanFor(2);
                break;
            case R.id.lnr_photos:
            case R.id.mBtnIdPhoto:
                scanFor(3);
                break;
            case R.id.lnr_qr:
            case R.id.mBtnQr:
                scanFor(4);
                break;
            case R.id.lnr_pages:
            case R.id.mBtnPages:
                scanFor(5);
                break;
            case R.id.iv_up:
                backdropcontainer.closeBackView();
                break;
            case R.id.mLLShare:
                try {
                    if (!DialogUtils.isBusy()) {
                        if (adapter != null) {
                            // Shares the current selection and then resets the adapter's
                            // selection; shareAllFiles also resets it when it reaches its last
                            // folder.
                            shareAllFiles(adapter.selectedNames);
                            adapter.clearSelection();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mLLMove:
                try {
                    if (!DialogUtils.isBusy()) {
                        // Tells the picker to move rather than copy; this static flag must be set
                        // before the picker is shown.
                        FolderPickerFragment.copyMode = false;
                        copyMoveSelectedFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mLLSave:
                if (adapter != null) {
                    try {
                        if (!DialogUtils.isBusy()) {
                            saveSelectedFilesToGallery();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mLLDelete:
                try {
                    if (!DialogUtils.isBusy()) {
                        deleteConfirmationDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Same library check and ad counter as the scan button, ending in openCameraFor with the given
     * tab position.
     */
    private void scanFor(int pos) {
        try {
            if (!DialogUtils.isBusy()) {
                try {
                    if (!AppUtils.isLibraryInstalled(MainActivity.this, "libopencv_java3.so")) {
                        showMsgDialog(this, "Download Setup File", "Download Size: 5 MB.\n\nCamScanner needs to download this file to scan documents.");
                    } else {
                        if (AdGate.shouldShowAd(MainActivity.this)) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                AdHelper.getInstance().showInterstitial(MainActivity.this, new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        // Both ad outcomes open the camera, so a failed ad still
                                        // lets the scan go ahead.
                                        openCameraFor(pos);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openCameraFor(pos);
                                    }
                                });
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter++;
                                openCameraFor(pos);
                            }
                        } else {
                            openCameraFor(pos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes an open backdrop first so it is not left dropped on return, then passes the tab both
     * through a static field and as the "selectTab" extra.
     */
    private void openCameraFor(int tabPos) {
        if (isBackViewShowing) {
            backdropcontainer.closeBackView();
        }
        CameraActivity.tabPos = tabPos;
        Intent i = new Intent(this, CameraActivity.class);
        i.putExtra("selectTab", tabPos);
        openIntent(i);
    }

    /**
     * Clears FileStorage.folderName and calls prepare before the scan screen starts, so the new
     * scan does not go into a folder named by an earlier run.
     */
    public void startScan(int type) {
        try {
            FileStorage.folderName = "";
            FileStorage.prepare(this);
            Intent i = new Intent(this, ScanActivity.class);
            i.putExtra("selectContent", type);
            // Started for a result with REQUEST_CODE, which onActivityResult has no case for.
            startActivityForResult(i, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the library download finishes: it drops the task, closes the progress dialog and
     * then checks permissions, which loads the folder list.
     */
    public DownloadHolder.DownloadCallback downloadCallback = new DownloadHolder.DownloadCallback() {
        @Override
        public void onDownloadComplete() {
            try {
                MainActivity.this.task = null;
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkForPermission();
        }
    };
    /**
     * Holds the download dialog created by showMsgDialog; downloadCallback dismisses it when the
     * download completes.
     */
    public androidx.appcompat.app.AlertDialog alertDialog = null;

    /**
     * Shows the non-cancelable download dialog. The OK button starts a DownloadHolder with the
     * setup URL and a target path ending in ".zip", and progress is shown in the dialog's own bar
     * and text.
     */
    public void showMsgDialog(Context context, String title, String msg) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
            TextView progressText = dialogView.findViewById(R.id.tv_progress);
            CustomHorizontalProgresNoNum progressBar = dialogView.findViewById(R.id.progress);
            Button btnOk = dialogView.findViewById(R.id.btn_ok);
            tvTitle.setText(title);
            tvMsg.setText(msg);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Without a network connection, only a message appears and the button
                        // stays enabled so the user can try again.
                        if (DialogUtils.isNetworkAvailable(MainActivity.this)) {
                            progressText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The button is disabled while downloading so a second tap cannot
                            // start a second task.
                            btnOk.setText("Downloading...");
                            btnOk.setEnabled(false);
                            btnOk.setClickable(false);
                            task = new DownloadHolder(progressBar, progressText, downloadCallback, context);
                            task.execute(AppUtils.getSetupUrl(), AppUtils.getSetupPath(MainActivity.this) + ".zip");
                        } else {
                            DialogUtils.showMessage(context, "Please check your Internet!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setView(dialogView);
            // The dialog is kept in a field so downloadCallback can dismiss it when the download
            // completes.
            alertDialog = builder.create();
            // The transparent window background lets the dialog layout's own shape and background
            // show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back or an outside tap cannot dismiss it; only a completed
            // download closes it.
            alertDialog.setCancelable(false);
            // Showing a dialog on a finishing activity would fail, so it is shown only while the
            // activity is live and not already showing it.
            if (!isFinishing() && alertDialog != null) {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the instance most recently set in initView, or null once that instance is destroyed.
     */
    public static MainActivity getInstance() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only when it still refers to this instance.
        if (activity == this) {
            activity = null;
        }
        // An unfinished download is cancelled and an entry in the app's files directory is
        // deleted.
        if (task != null) {
            task.cancel(true);
            File file = new File(getFilesDir() + File.separator + "CamScanner");
            if (file.exists()) {
                file.delete();
            }
        }
        // Reverses the registerNetworkReceiver call made in initView.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().unregisterNetworkChanges();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            try {
                int grantedCount = 0;
                // The first denied permission shows a warning and stops; the folders load only
                // when the granted count reaches the array length, so with three results all
                // granted they load on the third. An empty result array loads nothing.
                for (int gr : grantResults) {
                    if (gr == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.permission_warning, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (gr == PackageManager.PERMISSION_GRANTED) {
                        grantedCount++;
                        if (grantedCount == grantResults.length) {
                            getScannedFolders();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRefresh() {
        // Reloads the list synchronously, then stops the refresh spinner.
        getScannedFolders();
        swipeRefresh.setRefreshing(false);
    }
}
