/*
 * Builds a two-sided ID card image from a front and a back picture. When the launching intent
 * carries "PICKTYPE", onCreate decodes the first two URIs in the static mArrayUri list into
 * frontBit and backBit and shows them. Each edit icon hands its bitmap to ScanActivity through
 * that class's static field and starts it for a result; onActivityResult decodes the returned URI
 * and routes it to the front or back view by its "flag" extra. Save snapshots the card layout into
 * a timestamped JPEG, asks MainActivity to reload its folders, closes CameraActivity if one
 * exists, and finishes this screen.
 */
package com.obmeren.camscanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import d.d.b.b.i.a.AppUtils;
import download.font.FileStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IDCardActivity extends AppCompatActivity {

    /**
     * Static, so the values outlive this instance: when "PICKTYPE" is absent, onCreate still shows
     * whatever an earlier instance loaded, or nothing if they are null.
     */
    public static Bitmap frontBit;
    public static Bitmap backBit;
    /**
     * Front and back edits share this one request code; the result's "flag" extra tells them
     * apart.
     */
    public static final int REQUEST_CODE = 99;
    public RoundedImageView imgFront, imgBack;
    public ImageView EditFront, EditBack;
    public String strURI;
    public static Bitmap ff_bit;
    public static Bitmap bf_bit;
    public Bitmap BitmapPrepareCard;
    public LinearLayout cardLinear;
    public ImageView imgSave, imgClose;
    /**
     * Read by index only: entry 0 becomes the front and entry 1 the back, and any later entries
     * are ignored. Callers fill it before starting this activity, and it is not cleared here.
     */
    public static ArrayList<Uri> mArrayUri = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                try {
                    // A null data intent or missing extras throws here and lands in the outer
                    // catch, so the result is dropped without changing either view.
                    Uri selectedImageUri = data.getExtras().getParcelable("scannedResult");
                    // A missing "flag" defaults to 0, so the image goes to the front view.
                    int selectContent = data.getIntExtra("flag", 0);
                    if (selectedImageUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), selectedImageUri);
                            // The delete comes after decoding, because the bitmap is then already
                            // in memory; reversing the two lines would decode a removed entry.
                            // frontBit and backBit are not updated, so a later edit starts again
                            // from the originally loaded picture.
                            getContentResolver().delete(selectedImageUri, null, null);
                            if (selectContent == 0) {
                                imgFront.setImageBitmap(bitmap);
                            } else {
                                imgBack.setImageBitmap(bitmap);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_id_card);
        try {
            imgFront = this.findViewById(R.id.imgFadd);
            imgBack = this.findViewById(R.id.imgBadd);
            EditFront = this.findViewById(R.id.EditFront);
            EditBack = this.findViewById(R.id.EditBack);
            cardLinear = this.findViewById(R.id.cardLinear);
            imgSave = this.findViewById(R.id.imgSave);
            imgClose = this.findViewById(R.id.imgClose);
            try {
                if (this.getIntent() != null) {
                    if (this.getIntent().hasExtra("PICKTYPE")) {
                        try {
                            if (mArrayUri != null){
                                for (int i = 0; i < mArrayUri.size(); i++) {
                                    // The loop visits every entry but acts on indexes 0 and 1
                                    // only; each load has its own catch, so a failed front still
                                    // lets the back load.
                                    if (i == 0) {
                                        try {
                                            frontBit = AppUtils.loadBitmap(this, mArrayUri.get(i));
                                            if (frontBit != null) {
                                                // The target size equals the source size, so the
                                                // dimensions stay the same.
                                                frontBit = Bitmap.createScaledBitmap(frontBit, frontBit.getWidth(), frontBit.getHeight(), true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (i == 1) {
                                        try {
                                            backBit = AppUtils.loadBitmap(this, mArrayUri.get(i));
                                            if (backBit != null) {
                                                backBit = Bitmap.createScaledBitmap(backBit, backBit.getWidth(), backBit.getHeight(), true);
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs whether or not anything was loaded above; a null bitmap leaves the view
            // empty.
            imgFront.setImageBitmap(frontBit);
            imgBack.setImageBitmap(backBit);
            imgSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // JPEG has no alpha channel, so a white backdrop gives the snapshot an
                        // opaque background before encoding.
                        cardLinear.setBackgroundColor(getColor(R.color.white));
                        // The edit icons are hidden so they do not appear in the captured card.
                        // Nothing shows them again, because a successful save finishes the
                        // activity.
                        EditFront.setVisibility(View.GONE);
                        EditBack.setVisibility(View.GONE);
                        cardLinear.setDrawingCacheEnabled(true);
                        cardLinear.buildDrawingCache();
                        // Copies the layout's drawing cache as it looks right now, with the white
                        // background and no icons.
                        BitmapPrepareCard = Bitmap.createBitmap(cardLinear.getDrawingCache());
                        saveImage(BitmapPrepareCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            EditFront.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The bitmap travels through ScanActivity's static field rather than the
                        // intent; "selectContent" tells that screen which side it is editing.
                        ScanActivity.frontBit = frontBit;
                        Intent strURIs = new Intent(IDCardActivity.this, ScanActivity.class);
                        strURIs.putExtra("selectContent", 0);
                        startActivityForResult(strURIs, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            EditBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ScanActivity.backBit = backBit;
                        Intent strURIs = new Intent(IDCardActivity.this, ScanActivity.class);
                        strURIs.putExtra("selectContent", 1);
                        startActivityForResult(strURIs, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL, decodes the response through an 8192-byte buffer, and returns null if
     * anything fails. The buffered stream is closed first, then the raw stream.
     */
    public Bitmap loadBitmap(String URL) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            URL url = new URL(URL);
            URLConnection con = url.openConnection();
            con.connect();
            in = con.getInputStream();
            buf = new BufferedInputStream(in, 8192);
            bitmap = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void saveImage(Bitmap bmp) {
        try {
            // The name has one-second resolution, so two saves within the same second map to the
            // same file; the existing file is deleted and written again.
            String timeStamp = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss").format(new Date());
            File path = FileStorage.getStorageDir("ID Card");
            File imageFile = new File(path, "IDCard_" + timeStamp + ".jpg");
            // The folder is created before the output stream opens, since the stream cannot create
            // missing directories.
            path.mkdirs();
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                // Quality 100 is the highest JPEG setting the encoder accepts.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The folder list is reloaded only after the file is written and closed, so it
                // includes the new card.
                MainActivity mainContext = MainActivity.getInstance();
                if (mainContext != null) {
                    mainContext.getScannedFolders();
                }
                CameraActivity cameraActivity = CameraActivity.getInstance();
                if(cameraActivity!=null){
                    cameraActivity.finish();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
