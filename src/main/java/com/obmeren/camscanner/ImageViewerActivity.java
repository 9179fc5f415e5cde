/*
 * Shows the files listed in FileListAdapter.filePaths in a swipeable pager, starting at the
 * position passed in the launching intent, and runs actions on the page in view. onPageScrolled
 * keeps selectedPos and currentFilePath in step with the pager, and the actions read them: saving
 * to the gallery, building a one-page A4 PDF on a background task, text recognition, sharing,
 * renaming, deleting, and sending the image to ScanActivity or a marking screen. Results from
 * those screens come back through onActivityResult under REQUEST_CODE and are written as a new
 * JPEG that replaces the list entry. The static fields activity, folName and mSelectedImgUri are
 * how the bottom sheet and other screens reach this viewer's state, and FileStorage.folderName is
 * set just before each storage-directory lookup.
 */
package com.obmeren.camscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import d.d.b.b.i.a.AppUtils;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import app.files.FileListAdapter;
import app.files.FilePagerAdapter;
import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.common.scan.ScanConfig;
import download.font.AppPaths;
import download.font.ColorPalette;
import download.font.DialogUtils;
import download.font.FileProviderUtils;
import download.font.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity registers itself as the click listener of every toolbar and bottom-menu view and as
 * the pager's page-change listener, so onClick and onPageScrolled are where those events arrive.
 */
public class ImageViewerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * ScanActivity and the marking screens opened from the bottom sheet all use this code, so
     * onActivityResult handles their results the same way, by reading a "scannedResult" Uri extra.
     */
    public static final int REQUEST_CODE = 555;
    /**
     * Assigned at the start of onCreate and set to null in onDestroy, so getInstance returns null
     * outside that span.
     */
    public static ImageViewerActivity activity;
    /**
     * Comes from the "folName" intent extra; the rename target path, FileStorage.folderName and
     * the bottom sheet's openClass all read it.
     */
    public static String folName;
    /**
     * Written by showEditOptionsDialog just before the bottom sheet opens; the sheet's click
     * handlers read it because the sheet is created without arguments.
     */
    public static Uri mSelectedImgUri;
    /**
     * Changed by onCreate, onPageScrolled, saveImage and, as a side effect, isPathEmpty when the
     * current value is blank.
     */
    public String currentFilePath;
    public ImageView imgBack;
    public ImageView iv_more;
    public ImageView iv_saveToGallery;
    public LinearLayout lnr_bottomMenu;
    public LinearLayout lnr_delete;
    public LinearLayout lnr_mark;
    public LinearLayout lnr_pdf;
    public LinearLayout lnr_reEdit;
    public LinearLayout lnr_recognize;
    public LinearLayout lnr_share;
    /**
     * Start page taken from the "Position" extra; read only in onCreate.
     */
    public int pos;
    /**
     * Assigned only in onPageScrolled, so it is 0 until the first scroll callback. Delete, share,
     * rename and saveImage index filePaths with it.
     */
    public int selectedPos;
    public LinearLayout toolbar;
    public TextView txtName;
    public ViewPager view_pager;
    /**
     * Filled by renameFile by splitting the current file name at its last dot. The OK handler
     * compares against fName and appends ext.
     */
    public String fName = "";
    public String ext = "";

    /**
     * Runs createPdf off the main thread, with a progress dialog shown in onPreExecute and hidden
     * in onPostExecute. A new instance is needed for each run because an AsyncTask can be executed
     * only once.
     */
    public class createImagesPDF extends AsyncTask<String, Void, String> {
        private createImagesPDF() {
        }

        @Override 
        public String doInBackground(String... strArr) {
            return makePdf(strArr[0]);
        }

        @Override 
        public void onPreExecute() {
            DialogUtils.showProgress(ImageViewerActivity.this);
        }

        @Override 
        public void onPostExecute(String str) {
            // Runs on the main thread, so the error toast can be shown here if hiding the progress
            // dialog throws.
            try {
                DialogUtils.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ImageViewerActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        private String makePdf(String str) {
            // Any exception from createPdf stops here, so the task still reaches onPostExecute and
            // the progress dialog is hidden.
            try {
                ImageViewerActivity.this.createPdf();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    
    /**
     * Writes the current image as a single centered page in a new PDF_<timestamp>.pdf inside the
     * "PDF" storage directory. Failures are only printed; the user sees no message either way.
     */
    private void createPdf() {
        try {
            // The stamp resolves only to the second, and FileOutputStream replaces an existing
            // file, so two PDFs made in the same second share one name.
            String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Set before getStorageDir and reset to "" after close and media refresh, or when
            // writing fails.
            FileStorage.folderName = folName;
            File storageDir = FileStorage.getStorageDir("PDF");
            // With no storage directory nothing is written, and FileStorage.folderName keeps the
            // folName value.
            if (storageDir != null) {
                File file = new File(storageDir, "PDF_" + format + ".pdf");
                File file2 = new File(file.toString());
                try (FileOutputStream out = new FileOutputStream(file2)) {
                    Document document = new Document(PageSize.A4);
                    // Binding the writer to the stream has to come before open, or the document
                    // has nowhere to write its pages.
                    PdfWriter.getInstance(document, out);
                    document.open();
                    // FileProvider.getUriForFile throws IllegalArgumentException for a path
                    // outside its configured roots; that lands in the e3 catch, which resets
                    // FileStorage.folderName.
                    Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.currentFilePath));
                    Bitmap bitmap = AppUtils.loadBitmap(this, imageUri);
                    // A null bitmap skips the page entirely and the document is closed with no
                    // image added.
                    if (bitmap != null) {
                        // Scaling to the bitmap's own width and height leaves its pixel size
                        // unchanged.
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the bytes
                        // written.
                        createScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        try {
                            Image image = Image.getInstance(byteArray);
                            // An image larger than the page is shrunk to fit it, keeping its shape.
                            if (image.getScaledWidth() > PageSize.A4.getWidth() || image.getScaledHeight() > PageSize.A4.getHeight()) {
                                // PageSize.A4 is 595 by 842 points. A 1000 by 2000 image is scaled
                                // by min(595/1000, 842/2000) = 0.421 to about 421 by 842, which
                                // keeps its 1:2 shape.
                                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                            }
                            // Center the image on the page
                            float x = (PageSize.A4.getWidth() - image.getScaledWidth()) / 2.0f;
                            // For the fitted 421 by 842 image, x is (595 − 421) / 2 = 87 and y is
                            // (842 − 842) / 2 = 0, so it spans the full height and is centered
                            // across.
                            float y = (PageSize.A4.getHeight() - image.getScaledHeight()) / 2.0f;
                            // For example, with PageSize.A4.getWidth() at 600 and
                            // image.getScaledWidth() at 400, x is (600 − 400) / 2 = 100.
                            image.setAbsolutePosition(x, y);
                            image.setAlignment(Image.MIDDLE);
                            document.add(image);
                            // The PNG bytes already hold the pixels, so the scaled bitmap's memory
                            // can be freed before the next step.
                            createScaledBitmap.recycle();
                        } catch (BadElementException e) {
                            e.printStackTrace();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Closing the document writes the rest of the PDF; the stream itself is closed
                    // afterwards by try-with-resources.
                    document.close();
                    FileStorage.folderName = "";
                    // The media refresh runs after folderName has already been reset, and only
                    // when no exception was thrown above.
                    DialogUtils.refreshMediaFile(this, file2);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    FileStorage.folderName = "";
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    
    /**
     * Detects text in the current image and opens OCRScanActivity with the result. The steps are:
     * check that the recognizer can run, load the bitmap, join the text blocks, save the bitmap to
     * a temporary JPEG, then start the screen.
     */
    private void recognizeTexts() {
        try {
            TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
            // When the recognizer reports it cannot run, the user gets both a warning dialog and
            // an "Error" toast, and recognition stops here.
            if (!textRecognizer.isOperational()) {
                showErrorDialog(getResources().getString(R.string.warning), getResources().getString(R.string.ocr_error));
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // A path whose file does not exist ends the method with no message.
            File file = new File(this.currentFilePath);
            if (file.exists()) {
                // A null bitmap throws at getWidth below and lands in the outer catch.
                Bitmap bitmap = ColorPalette.loadBitmap(this, FileProviderUtils.getUri(this, file));
                StringBuilder sb = new StringBuilder();
                sb.append("=== ");
                sb.append(bitmap);
                // Frame holding the bitmap and its size for text detection
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                // The blocks are joined in SparseArray index order, each followed by a newline, so
                // blocks "Hello" and "World" give "Hello\nWorld\n". An image with no text gives an
                // empty string, which is still passed on.
                SparseArray<TextBlock> textBlocks = textRecognizer.detect(frame);
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < textBlocks.size(); i++) {
                    sb2.append(textBlocks.valueAt(i).getValue());
                    sb2.append("\n");
                }
                // With cacheFolder "/c" this is "/c/tempImg/.temp.jpg". OCRScanActivity starts
                // only when AppUtils.saveBitmap returns true for this path.
                String stringBuffer = new StringBuffer().append(AppPaths.cacheFolder + "/tempImg").append(File.separator).append(".temp.jpg").toString();
                if (AppUtils.saveBitmap(bitmap, stringBuffer, Bitmap.CompressFormat.JPEG)) {
                    Intent intent = new Intent(this, OCRScanActivity.class);
                    intent.putExtra("OCR_DATA", sb2.toString());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Only the rename and share items do anything, and both are skipped while
     * DialogUtils.isBusy() is true. Any other id is consumed with no action.
     */
    private void showMorePopupMenu(ImageView iv_more) {
        try {
            // isPathEmpty can refill currentFilePath from filePaths at selectedPos when it is
            // blank, so the menu opens only when some path is known.
            if (!isPathEmpty(this.currentFilePath)) {
                // The themed wrapper lets the popup take its look from R.style.PopupMenu instead
                // of the activity theme.
                androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(this, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(themedContext, iv_more);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        if (itemId != R.id.item_rename) {
                            try {
                                if (itemId != R.id.item_share) {
                                    return true;
                                }
                                if (!DialogUtils.isBusy()) {
                                    ImageViewerActivity.this.shareThisImage();
                                }
                                return true;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return true;
                            }
                        } else {
                            try {
                                if (!DialogUtils.isBusy()) {
                                    ImageViewerActivity.this.renameFile();
                                }
                                return true;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return true;
                            }
                        }
                    }
                });
                // The menu is inflated after the listener is set and is anchored to the iv_more
                // view passed in.
                popupMenu.inflate(R.menu.menu_img_more);
                popupMenu.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Starts the PDF task only for a known path that is not a .txt or .pdf file; the argument
     * passed to execute is not read by makePdf.
     */
    private void makePdfOfThisImage() {
        try {
            if (!isPathEmpty(this.currentFilePath) && isImageFile(this.currentFilePath)) {
                new createImagesPDF().execute(new String[]{""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Deletes the file at filePaths[selectedPos], which can differ from currentFilePath, and then
     * closes the viewer. The path must be in range and must not be blank or the text "null".
     */
    private void deleteSelected() {
        try {
            if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= this.selectedPos)) {
                String str = FileListAdapter.filePaths.get(this.selectedPos);
                if (!(str == null || str.trim().isEmpty() || str.equalsIgnoreCase("null"))) {
                    File file = new File(str);
                    // If the file is missing or File.delete returns false, nothing changes and no
                    // message is shown.
                    if (file.exists() && file.delete()) {
                        // selectedPos is an int, so this calls List.remove(int) and removes by
                        // index, not by value.
                        FileListAdapter.filePaths.remove(this.selectedPos);
                        ViewPager viewPager = this.view_pager;
                        if (viewPager.getAdapter() != null) {
                            // The list is shared with the adapter, so the pager has to be told the
                            // data changed.
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                        Toast.makeText(getApplicationContext(), "Deleted Successfully!", Toast.LENGTH_SHORT).show();
                        // The viewer closes after any successful delete, so the pager is not shown
                        // again with the shortened list.
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Asks for confirmation before deleting. OK dismisses the dialog and then calls
     * deleteSelected; Cancel only dismisses.
     */
    private void deleteThisImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_msg);
            Button button = (Button) inflate.findViewById(R.id.btOk);
            Button button2 = (Button) inflate.findViewById(R.id.btCancel);
            builder.setView(inflate);
            final AlertDialog create = builder.create();
            textView.setText("Are you sure to delete selected document?");
            // Any open soft keyboard is hidden before the confirmation dialog appears.
            DialogUtils.hideKeyboard(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        create.dismiss();
                        ImageViewerActivity.this.deleteSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    create.dismiss();
                }
            });
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats every path as an image except those ending in ".txt" or ".pdf"; the check is
     * case-sensitive, so "scan.PDF" counts as an image. For "/a/b.jpg" the suffix is ".jpg" and
     * the result is true.
     */
    private boolean isImageFile(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        // A path with no dot gives lastIndexOf −1, and substring(−1) throws
        // StringIndexOutOfBoundsException; each caller runs inside a try that catches it.
        String substring = str.substring(str.lastIndexOf("."));
        return (substring.equals(".txt") || substring.equals(".pdf")) ? false : true;
    }

    
    /**
     * A non-blank path returns false with no side effects. For a blank path it copies
     * filePaths[selectedPos] into currentFilePath and returns false if that entry is non-blank,
     * otherwise true. Unlike the other checks, the text "null" counts as a path here.
     */
    private boolean isPathEmpty(String path) {
        if (path == null || path.trim().isEmpty()) {
            if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= this.selectedPos)) {
                this.currentFilePath = FileListAdapter.filePaths.get(this.selectedPos);
                if (!(this.currentFilePath == null || this.currentFilePath.trim().isEmpty())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    
    /**
     * Sends the current image to ScanActivity with multi-scan on. The edited result comes back
     * through onActivityResult under REQUEST_CODE.
     */
    private void reEditThisImage() {
        try {
            if (!isPathEmpty(this.currentFilePath) && isImageFile(this.currentFilePath)) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.currentFilePath));
                if (uri != null) {
                    // The static flag is set before the screen starts, so ScanActivity can read it
                    // when it opens.
                    ScanConfig.multiScan = true;
                    Intent intent = new Intent(this, ScanActivity.class);
                    intent.putExtra("isFromMultiScan", true);
                    // The Uri is sent in its string form under "uri", the same key openClass uses.
                    intent.putExtra("uri", "" + uri);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a name dialog filled with the current name minus its extension. OK renames the file
     * inside rootFolder/folName, updates the list entry and closes the viewer.
     */
    private void renameFile() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_enter_name, null, false);
            EditText editText = (EditText) inflate.findViewById(R.id.input);
            Button button = (Button) inflate.findViewById(R.id.btOk);
            Button button2 = (Button) inflate.findViewById(R.id.btCancel);
            builder.setView(inflate);
            final AlertDialog create = builder.create();
            String str = this.currentFilePath;
            // For "/r/Docs/scan1.jpg" this gives "scan1.jpg", then fName "scan1" and ext ".jpg". A
            // name with no dot makes the substring calls throw, so the outer catch runs and no
            // dialog is shown.
            String substring = str.substring(str.lastIndexOf("/") + 1);
            if (substring != null) {
                this.fName = substring.substring(0, substring.lastIndexOf("."));
                this.ext = substring.substring(substring.lastIndexOf("."));
                editText.setText(this.fName);
                editText.setSelection(this.fName.length());
                editText.selectAll();
            }
            editText.requestFocus();
            DialogUtils.showKeyboard(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String trim = editText.getText().toString().trim();
                        if (trim == null || trim.trim().isEmpty() || trim.equalsIgnoreCase("null")) {
                            DialogUtils.showMessage(ImageViewerActivity.this, "Please Enter Valid Folder Name!");
                        } else if (trim.trim().equalsIgnoreCase(ImageViewerActivity.this.fName)) {
                            DialogUtils.showMessage(ImageViewerActivity.this, "Already Exists!");
                        } else {
                            // The target is built from AppPaths.rootFolder and folName, not from
                            // the directory in currentFilePath. With rootFolder "/r", folName
                            // "Docs", input "notes" and ext ".jpg" it is "/r/Docs/notes.jpg".
                            StringBuilder sb = new StringBuilder();
                            sb.append(AppPaths.rootFolder);
                            sb.append("/");
                            sb.append(ImageViewerActivity.folName);
                            sb.append("/");
                            sb.append(trim.trim());
                            sb.append(ImageViewerActivity.this.ext);
                            if (new File(sb.toString()).exists()) {
                                DialogUtils.showMessage(ImageViewerActivity.this, "Already Exists!");
                                return;
                            }
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(AppPaths.rootFolder);
                            sb2.append("/");
                            sb2.append(ImageViewerActivity.folName);
                            sb2.append("/");
                            String sb3 = sb2.toString();
                            // File.renameTo reports failure by returning false, not by throwing,
                            // so the else branch shows the failure message.
                            if (new File(ImageViewerActivity.this.currentFilePath).renameTo(new File(sb3 + trim + ImageViewerActivity.this.ext))) {
                                // The list entry is replaced only when selectedPos is in range;
                                // the rename on disk has already happened either way.
                                if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= ImageViewerActivity.this.selectedPos)) {
                                    FileListAdapter.filePaths.set(ImageViewerActivity.this.selectedPos, sb3 + trim + ImageViewerActivity.this.ext);
                                }
                                DialogUtils.showMessage(ImageViewerActivity.this, "Renamed Successfully!");
                                create.dismiss();
                                // The viewer closes after a rename, so the title and pager do not
                                // keep showing the old name.
                                ImageViewerActivity.this.finish();
                            } else {
                                DialogUtils.showMessage(ImageViewerActivity.this, "Failed to Rename!");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        create.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            create.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as <millis>.jpg in the storage directory for folName, then asks
     * MainActivity, if it exists, to reload its folders. It does not change filePaths or the
     * pager. The bitmap is recycled in finally even when writing fails, so the caller must not use
     * it afterwards.
     */
    public static void saveEditedImage(Bitmap bitmap) {
        try {
            FileStorage.folderName = folName;
            File storageDir = FileStorage.getStorageDir();
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(System.currentTimeMillis());
            File file = new File(storageDir, sb.toString() + ".jpg");
            // Names come from System.currentTimeMillis, and a file that already has the name is
            // deleted first.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                // try-with-resources closes the stream again after this; a second close on
                // FileOutputStream does nothing.
                fileOutputStream.close();
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    mainActivity.getScannedFolders();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes the edited bitmap as a new timestamp-named file instead of overwriting. The old file
     * at selectedPos is not deleted here, only replaced in the list. Returns false, having told
     * the user, when the write fails; the list is then left as it was.
     */
    private boolean saveImage(Bitmap bitmap) {
        try {
            FileStorage.folderName = folName;
            File storageDir = FileStorage.getStorageDir();
            File file = new File(storageDir, System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // compress returns false instead of throwing when it cannot encode, so the false
                // result is turned into an exception for the catch below.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw new IOException("The image could not be written.");
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The half-written file is removed so no broken JPEG stays in the folder.
                file.delete();
                DialogUtils.showMessage(this, "Something wrong: " + e.toString());
                return false;
            }
            // The viewer's current path follows the new file before the list entry is replaced
            // with it.
            this.currentFilePath = file.getAbsolutePath();
            if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= this.selectedPos)) {
                FileListAdapter.filePaths.set(this.selectedPos, this.currentFilePath);
            }
            // A fresh adapter rebuilds every page from the updated list; setCurrentItem then moves
            // the pager back to the edited page.
            this.view_pager.setAdapter(new FilePagerAdapter(this, FileListAdapter.filePaths));
            this.view_pager.setCurrentItem(this.selectedPos);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return true;
    }

    
    /**
     * Passes the current path to AppUtils.addToGallery when it names an existing file that is not
     * a .txt or .pdf.
     */
    private void saveThisImageToGallery() {
        try {
            if (!isPathEmpty(this.currentFilePath) && isImageFile(this.currentFilePath)) {
                File file = new File(this.currentFilePath);
                if (file.exists()) {
                    // Runs only for an existing image file, and the toast is shown after AppUtils.addToGallery
                    // returns.
                    AppUtils.addToGallery(this.currentFilePath, this);
                    Toast.makeText(this, "Saved to Gallery!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file at filePaths[selectedPos] through the system chooser as an ACTION_SEND with
     * the FileProvider Uri in EXTRA_STREAM. A path that is out of range, blank or the text "null"
     * does nothing.
     */
    private void shareThisImage() {
        try {
            if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= this.selectedPos)) {
                String str = FileListAdapter.filePaths.get(this.selectedPos);
                if (!(str == null || str.trim().isEmpty() || str.equalsIgnoreCase("null"))) {
                    File file = new File(str);
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("image/*");
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before onCreate has run or after onDestroy; the bottom sheet's openClass calls
     * methods on the result.
     */
    public static ImageViewerActivity getInstance() {
        return activity;
    }

    /**
     * Stores the Uri statically before the sheet is shown, because the sheet's click handlers read
     * it from there. A new sheet is created on each call.
     */
    private void showEditOptionsDialog(Uri uri) {
        try {
            mSelectedImgUri = uri;
            MarkOptionsBottomDlgFrag markOptionsBottomDlgFrag = new MarkOptionsBottomDlgFrag();
            markOptionsBottomDlgFrag.show(getSupportFragmentManager(), markOptionsBottomDlgFrag.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bars follow the toolbar's visibility: if the toolbar is shown, both are hidden;
     * otherwise both are shown.
     */
    public void hideShowMEnus() {
        if (this.toolbar.getVisibility() == View.VISIBLE) {
            this.toolbar.setVisibility(View.GONE);
            this.lnr_bottomMenu.setVisibility(View.GONE);
            return;
        }
        this.toolbar.setVisibility(View.VISIBLE);
        this.lnr_bottomMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a dialog with a title, a message and one OK button that dismisses it.
     */
    private void showErrorDialog(String str, String str2) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setTitle(str).setIcon(R.mipmap.ic_launcher).setMessage(str2).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create();
            // create() has built the window, so the animation style can be set on it before show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only RESULT_OK under REQUEST_CODE. It loads the "scannedResult" Uri as a bitmap,
     * stores it with saveImage, and deletes the returned content through the ContentResolver.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Uri uri = (Uri) intent.getExtras().getParcelable("scannedResult");
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append(uri);
            if (uri != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // If the bitmap is null or recycled, nothing is saved, yet the returned
                    // content is deleted and the success message is still shown.
                    if (bitmap == null || bitmap.isRecycled()) {
                        getContentResolver().delete(uri, null, null);
                        DialogUtils.showMessage(this, "Image Edited Successfully!");
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(" ");
                        sb2.append(bitmap);
                        // When saveImage returns false, the returned content is kept and no
                        // success message is shown; saveImage has already shown the error.
                        if (saveImage(bitmap)) {
                            getContentResolver().delete(uri, null, null);
                            DialogUtils.showMessage(this, "Image Edited Successfully!");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Refreshes the pager from the shared list and moves to the first page, whatever page was in
     * view before.
     */
    public void updateList() {
        try {
            if (this.view_pager.getAdapter() != null) {
                this.view_pager.getAdapter().notifyDataSetChanged();
            }
            this.view_pager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every action except lnr_mark is ignored while DialogUtils.isBusy() is true.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.imgBack:
                    if (!DialogUtils.isBusy()) {
                        finish();
                        break;
                    }
                    break;
                case R.id.iv_more:
                    if (!DialogUtils.isBusy()) {
                        showMorePopupMenu(this.iv_more);
                        break;
                    }
                    break;
                case R.id.iv_saveToGallery:
                    if (!DialogUtils.isBusy()) {
                        saveThisImageToGallery();
                        break;
                    }
                    break;
                case R.id.lnr_delete:
                    if (!DialogUtils.isBusy()) {
                        deleteThisImage();
                        break;
                    }
                    break;
                case R.id.lnr_mark:
                    // The mark action is not gated by DialogUtils.isBusy and needs a known image
                    // path that is not a .txt or .pdf.
                    if (!isPathEmpty(this.currentFilePath) && isImageFile(this.currentFilePath)) {
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.currentFilePath));
                        StringBuilder sb = new StringBuilder();
                        sb.append("=== ");
                        sb.append(uri);
                        if (uri != null) {
                            showEditOptionsDialog(uri);
                            break;
                        }
                    }
                    break;
                case R.id.lnr_pdf:
                    if (!DialogUtils.isBusy()) {
                        makePdfOfThisImage();
                        break;
                    }
                    break;
                case R.id.lnr_reEdit:
                    if (!DialogUtils.isBusy()) {
                        // AdGate.adCounter counts taps. Below adInterval it is incremented and
                        // re-edit opens at once; when it equals adInterval an interstitial is
                        // shown and re-edit starts from its close or load-failure callback. With
                        // adInterval 2, taps at counts 0 and 1 open directly and raise the count
                        // to 1 and 2; the next tap shows the ad and resets it. When shouldShowAd
                        // is false the counter is left unchanged.
                        if (AdGate.shouldShowAd(this)) {
                            if (AdGate.adCounter != AdGate.adInterval) {
                                AdGate.adCounter++;
                            } else {
                                AdHelper.getInstance().showInterstitial(this, new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        ImageViewerActivity.this.reEditThisImage();
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        ImageViewerActivity.this.reEditThisImage();
                                    }
                                });
                                // The counter resets as soon as showInterstitial returns, before
                                // either callback has run.
                                AdGate.adCounter = 0;
                                // return, not break, so the direct reEditThisImage call below is
                                // skipped and re-edit runs only from the ad callbacks.
                                return;
                            }
                        }
                        reEditThisImage();
                        break;
                    }
                    break;
                case R.id.lnr_recognize:
                    if (!DialogUtils.isBusy()) {
                        recognizeTexts();
                        break;
                    }
                    break;
                case R.id.lnr_share:
                    if (!DialogUtils.isBusy()) {
                        shareThisImage();
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static activity first, binds the views, then reads the extras. The pager gets an
     * adapter only when the extras are present and filePaths has an entry at pos; the click
     * listeners are attached in every case, unless an exception is thrown earlier.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_image_viewer);
            activity = this;
            AppUtils.loadBanner((FrameLayout) findViewById(R.id.adBar), this);
            this.view_pager = (ViewPager) findViewById(R.id.view_pager);
            this.txtName = (TextView) findViewById(R.id.txtName);
            this.imgBack = (ImageView) findViewById(R.id.imgBack);
            this.iv_saveToGallery = (ImageView) findViewById(R.id.iv_saveToGallery);
            this.iv_more = (ImageView) findViewById(R.id.iv_more);
            this.lnr_mark = (LinearLayout) findViewById(R.id.lnr_mark);
            this.lnr_reEdit = (LinearLayout) findViewById(R.id.lnr_reEdit);
            this.lnr_pdf = (LinearLayout) findViewById(R.id.lnr_pdf);
            this.lnr_recognize = (LinearLayout) findViewById(R.id.lnr_recognize);
            this.lnr_share = (LinearLayout) findViewById(R.id.lnr_share);
            this.lnr_delete = (LinearLayout) findViewById(R.id.lnr_delete);
            this.lnr_bottomMenu = (LinearLayout) findViewById(R.id.lnr_bottomMenu);
            this.toolbar = (LinearLayout) findViewById(R.id.toolbar);
            this.view_pager = (ViewPager) findViewById(R.id.view_pager);
            Bundle extras2 = getIntent().getExtras();
            if (extras2 != null) {
                this.pos = extras2.getInt("Position");
                folName = extras2.getString("folName");
                // pos must be within filePaths, or no title, adapter or page listener is set up.
                if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= this.pos)) {
                    this.currentFilePath = FileListAdapter.filePaths.get(this.pos);
                    if (!(this.currentFilePath == null || this.currentFilePath.trim().isEmpty() || this.currentFilePath.equalsIgnoreCase("null"))) {
                        String str = this.currentFilePath;
                        // The title is the text after the last "/", for example "scan1.jpg".
                        String substring = str.substring(str.lastIndexOf("/") + 1);
                        this.txtName.setText(substring);
                    }
                    if (FileListAdapter.filePaths != null) {
                        this.view_pager.setAdapter(new FilePagerAdapter(this, FileListAdapter.filePaths));
                        this.view_pager.setCurrentItem(this.pos);
                        this.view_pager.addOnPageChangeListener(this);
                    }
                }
            }
            this.imgBack.setOnClickListener(this);
            this.iv_saveToGallery.setOnClickListener(this);
            this.iv_more.setOnClickListener(this);
            this.lnr_reEdit.setOnClickListener(this);
            this.lnr_pdf.setOnClickListener(this);
            this.lnr_share.setOnClickListener(this);
            this.lnr_recognize.setOnClickListener(this);
            this.lnr_delete.setOnClickListener(this);
            this.lnr_mark.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static reference so getInstance stops returning a destroyed activity; the gc
     * calls only ask the runtime to collect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
        activity = null;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * The pager calls this often during a drag, with i as the index of the leftmost visible page.
     * Swiping from page 3 to 4 keeps i at 3 until page 4 settles, while swiping back from 4 to 3
     * gives 3 at once; selectedPos and currentFilePath follow that index.
     */
    @Override
    public void onPageScrolled(int i, float f, int i2) {
        try {
            this.selectedPos = i;
            if (!(FileListAdapter.filePaths == null || FileListAdapter.filePaths.isEmpty() || FileListAdapter.filePaths.size() <= i)) {
                this.currentFilePath = FileListAdapter.filePaths.get(i);
                if (!(this.currentFilePath == null || this.currentFilePath.trim().isEmpty())) {
                    String str = this.currentFilePath;
                    String substring = str.substring(str.lastIndexOf("/") + 1);
                    if (substring != null) {
                        this.txtName.setText(substring);
                    }
                    String str2 = this.currentFilePath;
                    // The extension check is case-sensitive; a name with no dot throws here, the
                    // catch below runs, and the buttons keep their previous visibility.
                    String substring2 = str2.substring(str2.lastIndexOf("."));
                    // For .txt and .pdf files the image-only actions are hidden, matching the
                    // isImageFile check they run behind.
                    if (substring2.equals(".txt") || substring2.equals(".pdf")) {
                        this.iv_saveToGallery.setVisibility(View.GONE);
                        this.lnr_pdf.setVisibility(View.GONE);
                        this.lnr_reEdit.setVisibility(View.GONE);
                        this.lnr_recognize.setVisibility(View.GONE);
                        this.lnr_mark.setVisibility(View.GONE);
                    } else {
                        this.iv_saveToGallery.setVisibility(View.VISIBLE);
                        this.lnr_pdf.setVisibility(View.VISIBLE);
                        this.lnr_reEdit.setVisibility(View.VISIBLE);
                        this.lnr_recognize.setVisibility(View.VISIBLE);
                        this.lnr_mark.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page tracking is done in onPageScrolled, so this callback and onPageScrollStateChanged do
     * nothing.
     */
    @Override
    public void onPageSelected(int i) {
    }

    // Bottom sheet offering watermark, signature and anti-counterfeit marking
    public static class MarkOptionsBottomDlgFrag extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        public LinearLayout mLLAntiCounterFeit;
        public LinearLayout mLLSignature;
        public LinearLayout mLLWaterMark;
        public LayoutInflater inflater1;

        
        /**
         * Sets FileStorage.folderName, then starts cls from the viewer instance for a result under
         * REQUEST_CODE with a fade transition, so the result arrives in the viewer's
         * onActivityResult. Each choice passes the viewer's static folName and mSelectedImgUri as
         * read at click time.
         */
        private void openClass(Class cls, String str, Uri uri) {
            FileStorage.folderName = str;
            // Started from the viewer: after an ad closes, the dismissed sheet is no longer attached.
            ImageViewerActivity viewer = ImageViewerActivity.getInstance();
            Intent intent = new Intent(viewer, cls);
            // The Uri is sent as a string under "uri", as in reEditThisImage.
            intent.putExtra("uri", "" + uri);
            viewer.startActivityForResult(intent, ImageViewerActivity.REQUEST_CODE);
            viewer.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            setStyle(0, R.style.AppBottomSheetDialogTheme2);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View inflate = layoutInflater.inflate(R.layout.bs_dialog_mark_options, viewGroup, false);
            try {
                this.inflater1 = ((Activity) getContext()).getLayoutInflater();
                this.mLLWaterMark = (LinearLayout) inflate.findViewById(R.id.mLLWaterMark);
                this.mLLSignature = (LinearLayout) inflate.findViewById(R.id.mLLSignature);
                this.mLLAntiCounterFeit = (LinearLayout) inflate.findViewById(R.id.mLLAntiCounterFeit);
                this.mLLWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed first, so it is already closed when the ad or the
                        // next screen appears.
                        MarkOptionsBottomDlgFrag.this.dismiss();
                        // This gate shares the static AdGate.adCounter with the re-edit action, so
                        // taps on either one move the same count toward adInterval.
                        if (AdGate.shouldShowAd(getActivity())) {
                            if (AdGate.adCounter != AdGate.adInterval) {
                                AdGate.adCounter++;
                            } else {
                                AdHelper.getInstance().showInterstitial(getActivity(), new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        MarkOptionsBottomDlgFrag.this.openClass(WaterMarkActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        MarkOptionsBottomDlgFrag.this.openClass(WaterMarkActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                                    }
                                });
                                AdGate.adCounter = 0;
                                return;
                            }
                        }
                        MarkOptionsBottomDlgFrag.this.openClass(WaterMarkActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                    }
                });
                this.mLLSignature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MarkOptionsBottomDlgFrag.this.dismiss();
                        // The signature choice follows the same counter and ad rules as the
                        // watermark choice above.
                        if (AdGate.shouldShowAd(getActivity())) {
                            if (AdGate.adCounter != AdGate.adInterval) {
                                AdGate.adCounter++;
                            } else {
                                AdHelper.getInstance().showInterstitial(getActivity(), new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        MarkOptionsBottomDlgFrag.this.openClass(SignatureActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        MarkOptionsBottomDlgFrag.this.openClass(SignatureActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                                    }
                                });
                                AdGate.adCounter = 0;
                                return;
                            }
                        }
                        MarkOptionsBottomDlgFrag.this.openClass(SignatureActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                    }
                });
                // The anti-counterfeit choice opens its screen directly, with no ad and no change
                // to the counter.
                this.mLLAntiCounterFeit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MarkOptionsBottomDlgFrag.this.dismiss();
                        MarkOptionsBottomDlgFrag.this.openClass(AntiCounterFeitActivity.class, ImageViewerActivity.folName, ImageViewerActivity.mSelectedImgUri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inflate;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
