/*
 * Shows a freshly scanned image, keeps a JPEG copy of it on disk and offers actions on that copy:
 * share, export to a one-page PDF, rename, open a mark editor, or finish. initView decodes the
 * incoming image, deletes its source entry and saves the copy under a timestamp name. saveImage
 * records the saved path in the static currentFilePath and sets isSave, and the share, mark and
 * back-press paths read both. m_Text holds the base name that saving and sharing share, and
 * renaming updates it along with currentFilePath. A bottom sheet starts editors for a result
 * through the static activity reference, and onActivityResult stores each edited image as a
 * further JPEG.
 */
package com.obmeren.camscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.jsibbold.zoomage.ZoomageView;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.ads.AdLoader;
import app.files.base.BaseActivity;
import download.font.AppPaths;
import download.font.DialogUtils;
import download.font.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreviewActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.mBtnShare)
    public MaterialButton mBtnShare;
    @BindView(R.id.mBtnPDF)
    public MaterialButton mBtnPDF;
    @BindView(R.id.mBtnDone)
    public MaterialButton mBtnDone;
    @BindView(R.id.mBtnContinue)
    public MaterialButton mBtnContinue;
    @BindView(R.id.mBtnMark)
    public MaterialButton mBtnMark;
    /**
     * Content Uri read from the "scannedResult" extra in initView; its entry is deleted once the
     * image has been decoded.
     */
    public Uri uri;
    /**
     * The decoded scan shown in the zoom view; createPdf and the share-before-save path both read
     * it, and createPdf replaces it with the result of createScaledBitmap.
     */
    public Bitmap bitmap;
    /**
     * Becomes true only after saveImage(Bitmap, boolean, boolean) writes the file, so a successful
     * save in initView already makes it true; while false, back asks before discarding and share
     * first asks for a name.
     */
    public boolean isSave = false;
    @BindView(R.id.mTvFileName)
    public TextView mTvFileName;
    public static Uri mSelectedImgUri;
    /**
     * Set in initView and cleared in onDestroy, so getInstance returns null when no preview screen
     * is alive; the bottom sheet also starts editors through it.
     */
    public static PreviewActivity activity;
    @BindView(R.id.myZoomageView)
    public ZoomageView myZoomageView;
    /**
     * Base file name without extension, used by saveImage to build "<m_Text>.jpg" and by shareDoc
     * to find that same file, so the two must agree at the time of sharing.
     */
    public String m_Text;
    /**
     * Request code used by the bottom sheet's editor launches; onActivityResult handles only
     * results with this code.
     */
    public static final int REQUEST_CODE = 555;
    @BindView(R.id.mLLCamera)
    public LinearLayout mLLCamera;
    @BindView(R.id.mLLDone)
    public LinearLayout mLLDone;
    @BindView(R.id.mLLPDF)
    public LinearLayout mLLPDF;
    @BindView(R.id.mLLShare)
    public LinearLayout mLLShare;
    @BindView(R.id.mLLMark)
    public LinearLayout mLLMark;

    /**
     * fName and ext come from splitting the current label at its last dot when the rename dialog
     * opens, and the OK handler compares against them.
     */
    public String fName = "";
    public String ext = "";

    @BindView(R.id.mIvRename)
    public ImageView mIvRename;

    /**
     * Builds a single page whose size in points equals the bitmap's width and height in pixels, so
     * the image fills the page exactly at 1:1 when drawn at the origin.
     */
    private void createPdf() {
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int pageNumber = 1;
            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), pageNumber).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#ffffff"));
            // Fills the whole page white first, so any transparent pixels in the bitmap show as
            // white in the PDF.
            canvas.drawPaint(paint);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            paint.setColor(Color.BLUE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            pdfDocument.finishPage(page);
            // The name is built from the current time down to the second, so two exports within
            // the same second give the same path and the second write replaces the first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File root = new File(AppPaths.rootFolder + "/" + FileStorage.folderName);
            if (!root.exists()) {
                // mkdirs also creates missing parents; its result is not checked, and a folder
                // that still cannot be made surfaces as an IOException when the stream opens
                // below.
                root.mkdirs();
            }
            File filePath = new File(root, "PDF_" + timeStamp + ".pdf");
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                pdfDocument.writeTo(out);
                // The document is closed on both the success and the IOException path, which
                // releases its native resources before the file is handed to a viewer.
                pdfDocument.close();

                // Runs only when writeTo returned normally, so the viewer never opens a partly
                // written file through this path.
                DialogUtils.openFile(PreviewActivity.this, filePath);
            } catch (IOException e) {
                e.printStackTrace();
                pdfDocument.close();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK takes the text as typed into m_Text and saves under it; nothing trims or checks it, so an
     * empty entry gives the file name ".jpg" and an existing file with that name is replaced.
     */
    private void askNameAndSave(Bitmap bitmap, boolean isShare, boolean isPdf) {
        try {

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_enter_name, viewGroup, false);
            final EditText input = dialogView.findViewById(R.id.input);
            Button okBtn = dialogView.findViewById(R.id.btOk);
            Button cancelBtn = dialogView.findViewById(R.id.btCancel);
            builder.setView(dialogView);
            final android.app.AlertDialog alertDialog = builder.create();
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_Text = input.getText().toString();
                    saveImage(bitmap, isShare, isPdf);
                    alertDialog.dismiss();
                }

            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live preview screen or null, as kept by initView and onDestroy.
     */
    public static PreviewActivity getInstance() {
        return activity;
    }

    /**
     * True for null, empty or whitespace-only paths, such as a currentFilePath that was never set
     * because no save succeeded.
     */
    private boolean isPathEmpty(String path) {
        return path == null || path.trim().isEmpty();
    }

    private void renameFile() {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(PreviewActivity.this);
            View dialogView = LayoutInflater.from(PreviewActivity.this).inflate(R.layout.dialog_enter_name, null, false);
            final EditText input = dialogView.findViewById(R.id.input);
            Button okBtn = dialogView.findViewById(R.id.btOk);
            Button cancelBtn = dialogView.findViewById(R.id.btCancel);
            alert.setView(dialogView);
            final android.app.AlertDialog alertDialog = alert.create();
            // The base name and extension are split at the last dot of the label text, for example
            // "1700.jpg" gives fName "1700" and ext ".jpg"; a label without a dot makes substring
            // throw, the outer catch logs it and no dialog is shown.
            final String fullFileName = mTvFileName.getText().toString().trim();
            if (fullFileName != null) {
                fName = fullFileName.substring(0, fullFileName.lastIndexOf("."));
                ext = fullFileName.substring(fullFileName.lastIndexOf("."));
                input.setText(fName);
                input.setSelection(fName.length());
                // selectAll runs after setSelection, so the whole base name ends up selected and
                // typing replaces it.
                input.selectAll();
            }
            input.requestFocus();
            DialogUtils.showKeyboard(PreviewActivity.this);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String name = input.getText().toString();
                        // A name is rejected when it is blank or reads "null" in any letter case;
                        // surrounding spaces are trimmed everywhere it is used afterwards.
                        if (name != null && !name.trim().isEmpty() && !name.equalsIgnoreCase("null")) {
                            // Compared without regard to case, so changing only the letter case of
                            // the current name is reported as already existing and no rename
                            // happens.
                            if (name.trim().equalsIgnoreCase(fName)) {
                                DialogUtils.showMessage(PreviewActivity.this, "Already Exists!");
                                return;
                            }
                            // Refuses to overwrite: if the target name already exists in the
                            // folder, the dialog stays open for another entry.
                            File checkFileExist = new File(AppPaths.rootFolder + "/" + FileStorage.folderName + "/" + name.trim() + ext);
                            if (checkFileExist.exists()) {
                                DialogUtils.showMessage(PreviewActivity.this, "Already Exists!");
                                return;
                            }
                            String newFolderPath = AppPaths.rootFolder + "/" + FileStorage.folderName + "/";
                            File oldFile = new File(currentFilePath);
                            File newFile = new File(newFolderPath + name.trim() + ext);
                            // The file at currentFilePath is moved into rootFolder/folderName
                            // under the new name, keeping the old extension; renameTo reports
                            // failure by returning false, not by throwing.
                            boolean success = oldFile.renameTo(newFile);
                            if (success) {
                                currentFilePath = newFile.getAbsolutePath();
                                DialogUtils.showMessage(PreviewActivity.this, "Renamed Successfully!");
                                alertDialog.dismiss();
                                // m_Text is updated as well, so a later share looks for the
                                // renamed file and not the old name.
                                m_Text = name.trim();
                                mTvFileName.setText(newFile.getName());
                            } else {
                                DialogUtils.showMessage(PreviewActivity.this, "Failed to Rename!");
                            }
                        } else {
                            DialogUtils.showMessage(PreviewActivity.this, "Please Enter Valid Folder Name!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        alertDialog.dismiss();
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
     * Replaces the file at currentFilePath with bmp as a full-quality JPEG, then has the main
     * screen reload its folder list. A null currentFilePath makes the File constructor throw
     * NullPointerException, which the outer catch logs, and then nothing is written.
     */
    public static void saveEditedImage(Bitmap bmp) {
        try {
            File myFile = new File(currentFilePath);
            if (myFile.exists()) {
                myFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(myFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().getScannedFolders();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled whether or not the write worked, so the caller must not
                // draw or reuse it after this call.
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bmp as a new "<millis>.jpg" in the current folder. It does not touch currentFilePath,
     * isSave or the name label. Returns false when the write fails.
     */
    private boolean saveImage(Bitmap bmp) {
        try {
            File myFile = FileStorage.getStorageDir();
            File mFile = new File(myFile, System.currentTimeMillis() + ".jpg");
            if (mFile.exists()) {
                mFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(mFile);
                boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                return written;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes bmp as "<m_Text>.jpg" in the storage folder, replacing any file with that name. Only
     * when the stream is written and closed without throwing does it set isSave, currentFilePath
     * and the name label, and then share when isShareStatus is true; if a write throws, all of
     * these stay as they were.
     */
    private void saveImage(Bitmap bmp, boolean isShareStatus, boolean isPdf) {
        try {
            File myFile = FileStorage.getStorageDir();
            File mFile = new File(myFile, m_Text + ".jpg");
            if (mFile.exists()) {
                mFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(mFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                isSave = true;
                currentFilePath = mFile.getAbsolutePath();
                mTvFileName.setText("" + mFile.getName());
                if (isShareStatus) {
                    shareDoc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks in rootFolder/folderName for "<m_Text>.jpg" and sends it through the system chooser; a
     * folder that cannot be listed gives null and nothing happens, and since a folder holds each
     * name once, at most one share starts.
     */
    private void shareDoc() {
        try {
            File folder = new File(AppPaths.rootFolder + "/" + FileStorage.folderName);
            final File[] files = new File(String.valueOf(folder)).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().equals(m_Text + ".jpg")) {
                        String filepath = files[i].getAbsolutePath();
                        // The authority is the package name plus ".provider", which must match the
                        // FileProvider entry the app declares, otherwise getUriForFile throws and
                        // the catch below only logs it.
                        Uri path = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", new File(filepath));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, files[i].getName());
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        intent.setType("image/jpeg");
                        // NEW_TASK lets the chooser start even when the receiving app runs in its
                        // own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "send"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it outlives this activity and is what the static saveEditedImage writes to; it
     * holds the absolute path of the last file saved or renamed here.
     */
    public static String currentFilePath;

    private void showEditOptionsDialog(final Uri uri) {
        try {
            // The sheet is built with its no-argument constructor, so the Uri travels through this
            // static field and the sheet's buttons read it when they open an editor.
            mSelectedImgUri = uri;
            MarkOptionsBottomDlgFrag markOptionsSheet = new MarkOptionsBottomDlgFrag();
            markOptionsSheet.show(getSupportFragmentManager(), markOptionsSheet.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom sheet with three mark options; each click closes the sheet and opens one editor, at
     * times behind an interstitial. It is a static nested class, so the system can re-create it
     * with its no-argument constructor.
     */
    public static class MarkOptionsBottomDlgFrag extends BottomSheetDialogFragment {

        public LinearLayout mLLWaterMark;
        public LinearLayout mLLSignature;
        public LinearLayout mLLAntiCounterFeit;
        public LayoutInflater layoutInflater;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.bs_dialog_mark_options, container, false);
            try {
                // getContext is cast to Activity, so the sheet must be shown from an activity, as
                // showEditOptionsDialog does.
                layoutInflater = ((Activity) getContext()).getLayoutInflater();
                mLLWaterMark = contentView.findViewById(R.id.mLLWaterMark);
                mLLSignature = contentView.findViewById(R.id.mLLSignature);
                mLLAntiCounterFeit = contentView.findViewById(R.id.mLLAntiCounterFeit);
                mLLWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Every adInterval-th click shows an interstitial before opening the screen
                        if (AdGate.shouldShowAd(getActivity())) {
                            // The counter is shared by all three options: with adInterval 3 and
                            // adCounter at 0, three clicks raise it to 3 and the fourth click
                            // shows the ad and resets it to 0.
                            if (AdGate.adCounter == AdGate.adInterval) {
                                // The editor opens in both callbacks, so a failed ad load still
                                // leads on to the editor, only later.
                                AdHelper.getInstance().showInterstitial(getActivity(), new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        openClass(WaterMarkActivity.class, mSelectedImgUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openClass(WaterMarkActivity.class, mSelectedImgUri);
                                    }
                                });
                                // Reset happens right after the request, before either callback
                                // runs, so the next click starts counting again from zero.
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter = AdGate.adCounter + 1;
                                openClass(WaterMarkActivity.class, mSelectedImgUri);
                            }
                        } else {
                            openClass(WaterMarkActivity.class, mSelectedImgUri);
                        }
                    }
                });
                mLLSignature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Same ad counting as the watermark option, using the shared counter.
                        if (AdGate.shouldShowAd(getActivity())) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                AdHelper.getInstance().showInterstitial(getActivity(), new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        openClass(SignatureActivity.class, mSelectedImgUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openClass(SignatureActivity.class, mSelectedImgUri);
                                    }
                                });
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter = AdGate.adCounter + 1;
                                openClass(SignatureActivity.class, mSelectedImgUri);
                            }
                        } else {
                            openClass(SignatureActivity.class, mSelectedImgUri);
                        }
                    }
                });
                mLLAntiCounterFeit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Same ad counting as the other two options, using the shared counter.
                        if (AdGate.shouldShowAd(getActivity())) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                AdHelper.getInstance().showInterstitial(getActivity(), new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        openClass(AntiCounterFeitActivity.class, mSelectedImgUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        openClass(AntiCounterFeitActivity.class, mSelectedImgUri);
                                    }
                                });
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter = AdGate.adCounter + 1;
                                openClass(AntiCounterFeitActivity.class, mSelectedImgUri);
                            }
                        } else {
                            openClass(AntiCounterFeitActivity.class, mSelectedImgUri);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentView;

        }

        /**
         * The Uri is passed as a String under the "uri" extra. A null Uri arrives as the text
         * "null". The preview screen starts the editor, also when an ad closes after this sheet
         * is gone, so the result comes to its onActivityResult under REQUEST_CODE.
         */
        private void openClass(final Class activityObj, final Uri photoPath) {
            Intent intent = new Intent(activity, activityObj);
            intent.putExtra("uri", "" + photoPath);
            activity.startActivityForResult(intent, REQUEST_CODE);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The static reference is set first, before the banner load and the image decoding that
        // may throw.
        activity = this;
        AdLoader.loadBanner(PreviewActivity.this, (FrameLayout) findViewById(R.id.fl_adplaceholdersmall));
        if (getIntent() != null) {
            uri = getIntent().getParcelableExtra("scannedResult");
            try {
                // The Uri is turned into a string and parsed back before decoding; a missing extra
                // gives the text "null", decoding throws and the catch leaves the screen without
                // an image.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(String.valueOf(uri)));
                // The source entry is removed right after decoding, before the copy is written, so
                // until saveImage finishes the bitmap field holds the only copy.
                getContentResolver().delete(uri,
                        null, null);
                myZoomageView.setImageBitmap(bitmap);

                // The current time in milliseconds becomes the first file name, for example
                // "1700000000000.jpg", which also sets isSave when the write works.
                m_Text = "" + System.currentTimeMillis();
                saveImage(bitmap, false, false);
                // Earlier capture screens are closed once the image is loaded, so going back from
                // here does not return to them.
                if (ScanActivity.getInstance() != null) {
                    ScanActivity.getInstance().finish();
                }
                if (CameraActivity.getInstance() != null) {
                    CameraActivity.getInstance().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An OK result carries the edited image's Uri under "scannedResult". It is decoded and saved
     * as a new "<millis>.jpg", and then the source entry is deleted. The success toast appears
     * once decoding has not thrown, even if the bitmap was null and nothing was saved. A failed
     * write shows a failure toast and keeps the source entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Reads the extras without a null check, so an OK result must carry an Intent with
                // extras; otherwise this line throws.
                Uri uri = data.getExtras().getParcelable("scannedResult");
                if (uri != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (!saveImage(bitmap)) {
                                DialogUtils.showMessage(PreviewActivity.this, "Failed to Save!");
                                return;
                            }
                        }
                        getContentResolver().delete(uri,
                                null, null);
                        DialogUtils.showMessage(PreviewActivity.this, "Image Edited Successfully!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // While unsaved, leaving needs confirmation; confirming clears FileStorage.folderName,
            // so the next scan does not reuse this folder.
            if (!isSave) {
                new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage("Are you sure you want Discard Document?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                FileStorage.folderName = "";
                                dialog.dismiss();
                                finish();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // Once a save has worked the screen closes at once and the file stays on disk.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields after the superclass has run; until this call they are
        // null.
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        activity = null;
        // Both calls only request a collection; neither frees the bitmap held here.
        Runtime.getRuntime().gc();
        System.gc();
        // The main screen reloads its folder list on every close, so any file added or renamed
        // here shows up there.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().getScannedFolders();
        }
        super.onDestroy();
    }

    /**
     * Each action has a button and a row bound to the same handler, so both ids are listed in
     * pairs below.
     */
    @OnClick({R.id.iv_back, R.id.mBtnShare, R.id.mBtnPDF, R.id.mBtnDone, R.id.mBtnContinue, R.id.mBtnMark, R.id.mIvRename, R.id.mLLCamera, R.id.mLLDone, R.id.mLLPDF, R.id.mLLShare, R.id.mLLMark})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mLLDone:
            case R.id.mBtnDone:
                // isBusy() ignores rapid repeat taps, so a double tap cannot run the action
                // twice.
                if (DialogUtils.isBusy()) {
                    return;
                }
                if (ScanActivity.getInstance() != null) {
                    ScanActivity.getInstance().finish();
                }
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().getScannedFolders();
                }
                // The folder screen is opened only when none is alive; the extra takes the folder
                // name before it is cleared, so the new screen still gets the old name.
                if (SubFolderActivity.getInstance() == null) {
                    Intent intent = new Intent(PreviewActivity.this, SubFolderActivity.class);
                    intent.putExtra("POS", FileStorage.folderName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    FileStorage.folderName = "";
                }
                finish();
                break;
            case R.id.iv_back:
                // The back icon closes at once without the discard prompt that onBackPressed
                // shows.
                finish();
                break;
            case R.id.mLLShare:
            case R.id.mBtnShare:
                if (DialogUtils.isBusy()) {
                    return;
                }
                // Once saved, the file under m_Text is shared directly; otherwise the user first
                // names it, and saving then starts the share.
                if (isSave)
                    shareDoc();
                else
                    askNameAndSave(bitmap, true, false);
                break;
            case R.id.mLLPDF:
            case R.id.mBtnPDF:
                if (DialogUtils.isBusy()) {
                    return;
                }
                createPdf();
                break;
            case R.id.mLLCamera:
            case R.id.mBtnContinue:
                // Continue closes the scan screen and this one, so the user returns to whatever
                // screen started the scan.
                if (ScanActivity.getInstance() != null) {
                    ScanActivity.getInstance().finish();
                }
                finish();
                break;
            case R.id.mLLMark:
            case R.id.mBtnMark:
                try {
                    // The mark options open only when a saved file exists at currentFilePath,
                    // since the editors get a content Uri built from that file.
                    if (!isPathEmpty(currentFilePath)) {
                        File file =
                                new File(currentFilePath);
                        if (file.exists()) {
                            Uri photoUri;
                            photoUri = FileProvider.getUriForFile(PreviewActivity.this,
                                    this.getPackageName() + ".provider",
                                    file);
                            if (photoUri != null) {
                                showEditOptionsDialog(photoUri);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A FileProvider failure is logged and the click is ignored.
                    break;
                }
                break;
            case R.id.mIvRename:
                if (DialogUtils.isBusy()) {
                    return;
                }
                // Renames the file at currentFilePath, so it works only after a save has set that
                // path.
                renameFile();
                break;
        }
    }
}
