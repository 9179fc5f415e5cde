/*
 * Shows the pages decoded from IDCardActivity.mArrayUri in a swipeable pager and lets the user
 * edit, delete, save as JPEG or export them as a PDF. setContents wires the toolbar buttons and
 * starts convertUriToBitmap, which fills bitmapArrayList off the UI thread and then installs a
 * ViewPagerAdapter over that same list. A page listener keeps currentPage equal to the shown
 * index, and edit, delete and single-page PDF all index the list with it. Editing sends a page
 * through ScanActivity and replaces it in onActivityResult. PDF export runs createPdf inside
 * createImagesPDF behind a progress dialog.
 */
package com.obmeren.camscanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.jsibbold.zoomage.ZoomageView;

import download.font.ColorPalette;
import download.font.DialogUtils;
import download.font.FileStorage;

import d.d.b.b.i.a.AppUtils;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Handles its own toolbar clicks in onClick, so each button id must appear in that switch to do
 * anything.
 */
public class MultiScanDocumetsActivity extends AppCompatActivity implements View.OnClickListener {
    public ViewPagerAdapter pagerAdapter;
    public ViewPager view_pager;
    /**
     * Index of the page on screen. onPageSelected updates it and a delete re-reads it from the
     * pager, so it must stay below bitmapArrayList.size() for edit, delete and single-page PDF to
     * index safely.
     */
    public int currentPage = 0;
    /**
     * The list that every adapter instance shows, since the adapter stores this same reference.
     * Entries may be null when a Uri fails to decode; the adapter and createPdf skip those.
     */
    public ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    public ImageView imgBack, imgEdit, imgPdf, imgSave, imgDelete;
    public TextView txtName;
    /**
     * Holds only the PDF choice dialog so dismissThisDlg can close it from the button handlers;
     * the delete dialog uses its own local.
     */
    public androidx.appcompat.app.AlertDialog alertDialog = null;
    /**
     * Set by the PDF choice buttons just before createImagesPDF starts; createPdf reads it to
     * export either currentPage alone or every page.
     */
    public boolean pdfForSingleOnly = false;


    /**
     * Runs on the worker thread of createImagesPDF. With an empty list nothing is written.
     * Otherwise it builds an A4 document named PDF_ plus a yyyyMMdd_HHmmss timestamp in the "PDF"
     * storage directory and adds pages through getDocumentImg.
     */
    private void createPdf() {
        try {
            if (bitmapArrayList != null && bitmapArrayList.size() > 0) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File storageDir = FileStorage.getStorageDir("PDF");
                String file_name = "PDF_" + timeStamp + ".pdf";
                File pdfFile = new File(storageDir, file_name);
                try {
                    Document doc = new Document(PageSize.A4);
                    PdfWriter docWriter = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
                    doc.open();
                    // loop through each image and create new page

                    if (pdfForSingleOnly) {
                        if (bitmapArrayList.get(currentPage) != null) {
                            getDocumentImg(doc, bitmapArrayList.get(currentPage));
                        }
                    } else {
                        for (int i = 0; i < bitmapArrayList.size(); i++) {
                            Bitmap bitmap_m = bitmapArrayList.get(i);
                            if (bitmap_m != null) {
                                // A page that throws is logged and the loop goes on, so one bad
                                // page does not stop the rest of the document.
                                try {
                                    getDocumentImg(doc, bitmap_m);
                                    // Calls newPage after each added image, so the next image
                                    // starts on a fresh page.
                                    if (i < bitmapArrayList.size()) {
                                        doc.newPage();
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                        }
                    }


                    // The file is closed before openFile, so the viewer gets a finished PDF.
                    // openFile goes through runOnUiThread because this code runs off the UI
                    // thread.
                    doc.close();
                    runOnUiThread(() -> DialogUtils.openFile(MultiScanDocumetsActivity.this, pdfFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as PNG bytes, which iText's Image.getInstance can read, and places the
     * image centred on an A4 page. createScaledBitmap with the bitmap's own width and height
     * yields a copy of the same size. Failures are logged, and the page simply gets no image.
     */
    private void getDocumentImg(Document document, Bitmap bitmap_enhanced) {
        try {
            Bitmap resizedBmp = Bitmap.createScaledBitmap(bitmap_enhanced, bitmap_enhanced.getWidth(), bitmap_enhanced.getHeight(), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resizedBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image image;

            try {
                image = Image.getInstance(byteArray);
                float documentHeight, documentWidth, imageScaledHeight, imageScaledWidth;
                documentHeight = PageSize.A4.getHeight();
                documentWidth = PageSize.A4.getWidth();
                imageScaledHeight = image.getScaledHeight();
                imageScaledWidth = image.getScaledWidth();
                // Centring offsets in points on an A4 page of 595 by 842. For an image whose
                // scaled size is 395 by 642, both offsets come to 100.
                float offsetRotatedX = ((documentWidth - imageScaledWidth) / 2);
                float offsetRotatedY = ((documentHeight - imageScaledHeight) / 2);
                image.setAbsolutePosition(offsetRotatedX, offsetRotatedY);
                image.scalePercent(100f);
                image.setAlignment(Image.MIDDLE);
                document.add(image);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (BadElementException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons set pdfForSingleOnly, close the dialog and then start a new createImagesPDF, so
     * the mode is fixed before the worker reads it. The dialog is kept in alertDialog so
     * dismissThisDlg can reach it.
     */
    private void pdfSelectionDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MultiScanDocumetsActivity.this);
            View view = (getLayoutInflater().inflate(R.layout.dialog_mutiple_choice, null));

            Button btnSingle = view.findViewById(R.id.btn_single);
            Button btnAll = view.findViewById(R.id.btn_all);

            btnSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pdfForSingleOnly = true;
                    dismissThisDlg();
                    new createImagesPDF().execute("");
                }
            });

            btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pdfForSingleOnly = false;
                    dismissThisDlg();
                    new createImagesPDF().execute("");
                }
            });
            // custom content view without extra spacing
            builder.setView(view);
            alertDialog = builder.create();
            // The transparent window background lets the inflated layout's own background show
            // without the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On OK, removes the entry at currentPage. If none remain, the activity finishes; otherwise a
     * new adapter is installed, and currentPage and the "n of m" label are taken from the pager so
     * later actions match what is shown. Cancel only closes the dialog.
     */
    private void deleteConfirmationDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MultiScanDocumetsActivity.this);
            View dialogView = LayoutInflater.from(MultiScanDocumetsActivity.this).inflate(R.layout.dialog_delete, null, false);

            Button mBtnOk;
            Button mBtnCancel;

            mBtnOk = dialogView.findViewById(R.id.btOk);
            mBtnCancel = dialogView.findViewById(R.id.btCancel);

            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            DialogUtils.hideKeyboard(MultiScanDocumetsActivity.this);

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        // remove(int) removes by index, so currentPage must point at the page the
                        // user is looking at.
                        bitmapArrayList.remove(currentPage);
                        if (bitmapArrayList.isEmpty()) {
                            finish();
                        } else if (bitmapArrayList.size() > 0) {
                            // A new adapter is built instead of notifying the old one, so the
                            // pager re-creates its page views for the shortened list.
                            pagerAdapter = new ViewPagerAdapter(MultiScanDocumetsActivity.this, bitmapArrayList);
                            view_pager.setAdapter(pagerAdapter);
                            currentPage = view_pager.getCurrentItem();
                            view_pager.setCurrentItem(currentPage);
                            txtName.setText((currentPage + 1) + " of " + bitmapArrayList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Touches only the PDF choice dialog field. The null and isShowing checks let it run before
     * that dialog exists or after it has closed.
     */
    private void dismissThisDlg() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every page as a JPEG on the UI thread. After the last index it shows a toast and
     * finishes this activity and, if present, CameraActivity. A page that fails to write stops it
     * with a failure toast, and the activity stays open. With an empty list the loop never runs,
     * so there is no toast and the activity stays open.
     */
    private void saveAllDocAsItIs() {
        try {
            for (int i = 0; i < bitmapArrayList.size(); i++) {
                Bitmap bitmap = bitmapArrayList.get(i);
                if (!saveImage(bitmap, i + 1)) {
                    Toast.makeText(getApplicationContext(), "Failed to Save!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success is reported only after the last index has been written, so an earlier
                // failure returns before any success toast or finish.
                if ((bitmapArrayList.size() - 1) == i) {
                    Toast.makeText(getApplicationContext(), "Saved Successfully!", Toast.LENGTH_SHORT).show();
                    if (CameraActivity.getInstance() != null){
                        CameraActivity.getInstance().finish();
                    }
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or recycled bitmaps are skipped with no message. Each file is named by the current time
     * in milliseconds and written at JPEG quality 100. Returns false when the write fails.
     */
    private boolean saveImage(Bitmap bitmap, int page_no) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File storageDir = FileStorage.getStorageDir("Doc");
                File photoFile = new File(storageDir, System.currentTimeMillis() + ".jpg");
                if (photoFile.exists()) {
                    photoFile.delete();
                }

                try (FileOutputStream out = new FileOutputStream(photoFile)) {
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    return written;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // A skipped bitmap counts as success, so saveAllDocAsItIs keeps going with the next
            // page.
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Must run after setContentView so findViewById finds the layout's views. The list is cleared
     * before decoding starts, so the Uris are not appended twice. When mArrayUri is null, no
     * adapter is set and the list stays empty.
     */
    private void setContents() {
        try {
            view_pager = findViewById(R.id.view_pager);
            txtName = findViewById(R.id.txtName);
            imgBack = findViewById(R.id.imgBack);
            imgPdf = findViewById(R.id.imgPdf);
            imgSave = findViewById(R.id.imgSave);
            imgDelete = findViewById(R.id.imgDelete);
            imgEdit = findViewById(R.id.imgEdit);

            imgBack.setOnClickListener(this);
            imgEdit.setOnClickListener(this);
            imgDelete.setOnClickListener(this);
            imgPdf.setOnClickListener(this);
            imgSave.setOnClickListener(this);

            try {
                if (IDCardActivity.mArrayUri != null) {
                    bitmapArrayList.clear();
                    new convertUriToBitmap().execute("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hands the bitmap to ScanActivity as a Uri string extra; the result comes back to
     * onActivityResult under REQUEST_CODE. A null bitmap or a null Uri from saveBitmapToUri starts
     * nothing.
     */
    public void editSelectedBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                Uri tempUri = ColorPalette.saveBitmapToUri(MultiScanDocumetsActivity.this, bitmap);
                if (tempUri != null) {
                    Intent intent = new Intent(MultiScanDocumetsActivity.this, ScanActivity.class);
                    intent.putExtra("isFromMultiScan", true);
                    intent.putExtra("uri", "" + tempUri);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Request code matched in onActivityResult to tell ScanActivity's result apart from any other
     * result.
     */
    public static final int REQUEST_CODE = 555;

    /**
     * Reads the "scannedResult" Uri from ScanActivity. It decodes through MediaStore first and
     * falls back to openInputStream with decodeStream. If the fallback also throws, it returns at
     * once and the Uri's content is not deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Uri uri = Objects.requireNonNull(data.getExtras()).getParcelable("scannedResult");
            if (uri != null) {
                try {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(String.valueOf(uri)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(uri);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                    // The edited bitmap replaces the entry at currentPage, the page that
                    // editSelectedBitmap sent. A new adapter is set, then currentPage is restored
                    // so the user stays on that page.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmapArrayList.set(currentPage, bitmap);
                        pagerAdapter = new ViewPagerAdapter(MultiScanDocumetsActivity.this, bitmapArrayList);
                        view_pager.setAdapter(pagerAdapter);
                        view_pager.setCurrentItem(currentPage);
                    }
                    // The scanned result's content is deleted once decoding has been tried,
                    // whether or not a bitmap came back.
                    getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Sends each toolbar click to its action by view id. Edit is guarded for an empty list,
     * because get(currentPage) would otherwise throw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgSave:
                try {
                    saveAllDocAsItIs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgEdit:
                try {
                    if (bitmapArrayList != null && bitmapArrayList.size() > 0) {
                        editSelectedBitmap(bitmapArrayList.get(currentPage));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgDelete:
                try {
                    deleteConfirmationDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.imgPdf:
                try {
                    pdfSelectionDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_scan_doc);
        setContents();
    }

    /**
     * Shows a progress dialog on the UI thread, runs createPdf on the worker thread, then hides
     * the dialog. The String argument and result carry no data.
     */
    public class createImagesPDF extends AsyncTask<String, Void, String> {
        private createImagesPDF() {}

        @Override
        public void onPreExecute() {
            DialogUtils.showProgress(MultiScanDocumetsActivity.this);
        }

        @Override
        public String doInBackground(String... createPDF) {
            return writePdf(createPDF[0]);
        }

        @Override
        public void onPostExecute(String result) {
            DialogUtils.hideProgress();
        }

        private String writePdf(String unused) {
            try {
                createPdf();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }


    /**
     * Shows one bitmap per page from the list it is given. Each activity change builds a new
     * instance of it instead of calling notifyDataSetChanged.
     */
    public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public Context context;
        public ArrayList<Bitmap> subfiles;
        public LayoutInflater mLayoutInflater;

        public ViewPagerAdapter(Context context, ArrayList<Bitmap> subfiles) {
            this.context = context;
            this.subfiles = subfiles;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return subfiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root of pagerview_item to be a LinearLayout. destroyItem makes
            // the same cast, so another root type would throw there too.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container explicitly after it is
            // filled. The same view is returned as the page key that isViewFromObject compares
            // against.
            View itemView = mLayoutInflater.inflate(R.layout.pagerview_item, container, false);
            try {
                ZoomageView zoomageView = itemView.findViewById(R.id.myZoomageView);
                ImageView imageView = itemView.findViewById(R.id.getimageview);
                Bitmap bitmap = subfiles.get(position);
                // A null entry leaves the ImageView empty instead of failing the page.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }

                // Only the plain ImageView is shown; the zoomable view stays hidden.
                zoomageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                container.addView(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }


    /**
     * Decodes every Uri in IDCardActivity.mArrayUri on a worker thread, then, on the UI thread,
     * installs the adapter, shows page 1 and starts tracking the selected page.
     */
    public class convertUriToBitmap extends AsyncTask<String, Void, String> {
        private convertUriToBitmap() {}

        @Override
        public void onPreExecute() {
            DialogUtils.showProgress(MultiScanDocumetsActivity.this);
        }

        @Override
        public String doInBackground(String... bmp) {
            return decodePages(bmp[0]);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                DialogUtils.hideProgress();
                pagerAdapter = new ViewPagerAdapter(MultiScanDocumetsActivity.this, bitmapArrayList);
                view_pager.setAdapter(pagerAdapter);
                view_pager.setCurrentItem(0);
                txtName.setText("1 of " + bitmapArrayList.size());
                view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Keeps currentPage and the label in sync with swipes. The edit, delete
                        // and single-page PDF actions rely on this value.
                        currentPage = i;
                        txtName.setText((currentPage + 1) + " of " + bitmapArrayList.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String decodePages(String unused) {
            try {
                if (IDCardActivity.mArrayUri != null) {
                    for (int i = 0; i < IDCardActivity.mArrayUri.size(); i++) {
                        Bitmap bitmap = AppUtils.loadBitmap(MultiScanDocumetsActivity.this, IDCardActivity.mArrayUri.get(i));
                        if (bitmap != null) {
                            // Same-size scaled copy of the decoded bitmap.
                            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        }
                        // Null results are added too, so index i in the list still matches index i
                        // in mArrayUri.
                        bitmapArrayList.add(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
