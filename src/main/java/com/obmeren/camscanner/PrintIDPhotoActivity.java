/*
 * Builds a printable page by tiling copies of one photo across a bitmap of a requested size,
 * previews it, and saves it as an image file. onCreate reads the photo URI and a "sizeInfo" JSON
 * extra, which initHeightWidth turns into page dimensions. It then decodes the photo, shrinks it
 * to 500 px on its longer side and calls prepareBitmap, which allocates the page, draws the
 * copies, keeps the result in preparedBitmap and shows a screen-fitted copy. The rotate button
 * swaps the page orientation and rebuilds the page. The done button writes preparedBitmap as a
 * JPEG on a background thread, may show an interstitial, and returns to MainActivity.
 */
package com.obmeren.camscanner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import d.d.b.b.i.a.AppUtils;
import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import download.font.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintIDPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page size in pixels taken from sizeInfo; both stay 0 if parsing fails or the type is not 1
     * or 2.
     */
    public int actualHeight = 0;
    public int actualWidth = 0;
    /**
     * Longer side of the photo file, read from a bounds-only decode in onCreate.
     */
    public int curDim = 0;
    public String filename = "";
    public ImageView imageView;
    /**
     * Cleared by the first automatic orientation swap in prepareBitmap, which limits that retry to
     * one.
     */
    public boolean isFirstTime = true;
    public boolean isPortrait = true;
    public int maxDim = 0;
    public Bitmap photoBitmap;
    public Uri photoUri;
    /**
     * Full-size tiled page that saveBitmap compresses; it stays null until prepareBitmap succeeds.
     */
    public Bitmap preparedBitmap;
    /**
     * Display size in pixels, used only to fit the preview.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;

    /**
     * Needs photoBitmap, actualWidth, actualHeight and the screen size to be set first; onCreate
     * and the rotate button call it after that. Its results are preparedBitmap and the image shown
     * in imageView.
     */
    private void prepareBitmap() {
        try {
            int pageHeight;
            int pageWidth;
            // Landscape swaps the page axes, so a 600x840 page becomes 840x600.
            if (this.isPortrait) {
                pageWidth = this.actualWidth;
                pageHeight = this.actualHeight;
            } else {
                pageHeight = this.actualWidth;
                pageWidth = this.actualHeight;
            }
            Bitmap bitmap = null;
            float scaleFactor = 1.0f;
            float lastScaleFactor = 1.0f;
            // Retry the page allocation while the scale stays at or above one half
            while (scaleFactor >= 0.5f) {
                bitmap = createEmptyBitmap((int) (((float) pageWidth) * scaleFactor), (int) (((float) pageHeight) * scaleFactor));
                if (bitmap != null) {
                    break;
                }
                lastScaleFactor = scaleFactor;
                scaleFactor -= 0.1f;
            }
            if (bitmap == null) {
                scaleFactor = lastScaleFactor;
            }
            if (bitmap != null) {
                try {
                    // The photo shrinks by the same factor as the page, so the copies keep the
                    // same size relative to the page.
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(this.photoBitmap, (int) (((float) this.photoBitmap.getWidth()) * scaleFactor), (int) (((float) this.photoBitmap.getHeight()) * scaleFactor), true);
                    pageWidth = (int) (((float) pageWidth) * scaleFactor);
                    pageHeight = (int) (((float) pageHeight) * scaleFactor);
                    // Integer division counts whole copies per axis; a 600 px page with a 130 px
                    // photo gives 4 columns with 80 px left over.
                    int columns = pageWidth / bitmap2.getWidth();
                    int rows = pageHeight / bitmap2.getHeight();
                    // A zero count means the photo is larger than the page along that axis. On the
                    // first failure the orientation is swapped and the page rebuilt once;
                    // isFirstTime stops further recursion, and a second failure shows the error
                    // dialog.
                    if (columns == 0 || rows == 0) {
                        if (this.isFirstTime) {
                            this.isFirstTime = false;
                            this.isPortrait = !this.isPortrait;
                            prepareBitmap();
                        } else {
                            showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
                        }
                        return;
                    }
                    // Tile the photo over the page, spreading the leftover space evenly
                    int leftSpace = (pageWidth % bitmap2.getWidth()) / (columns + 1);
                    int bottomSpace = (pageHeight % bitmap2.getHeight()) / (rows + 1);
                    Canvas canvas = new Canvas(bitmap);
                    // Opaque white fills the gaps between copies.
                    canvas.drawColor(Color.WHITE);
                    int rowCount = 0;
                    while (rowCount < rows) {
                        // Row r starts below r photo heights plus r + 1 gaps; the x position in
                        // the column loop follows the same rule.
                        float top = ((float) (bitmap2.getHeight() * rowCount)) + (((float) (rowCount + 1)) * ((float) bottomSpace));
                        int columnCount = 0;
                        while (columnCount < columns) {
                            canvas.drawBitmap(bitmap2, ((float) (bitmap2.getWidth() * columnCount)) + (((float) (columnCount + 1)) * ((float) leftSpace)), top, null);
                            columnCount++;
                        }
                        rowCount++;
                    }
                    // Only the copy for display is scaled to the screen; the saved image keeps the
                    // page resolution.
                    this.preparedBitmap = bitmap;
                    // Fit the page preview inside the screen
                    Bitmap displayBitmap = null;
                    if (bitmap != null) {
                        float targetWidth = this.screenWidth;
                        float targetHeight = this.screenHeight;
                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();
                        float widthRatio = bitmapWidth / bitmapHeight;
                        float heightRatio = bitmapHeight / bitmapWidth;
                        // A page wider than the screen is scaled to the screen width, unless the
                        // height that gives is too tall, in which case it fits the height. For a
                        // 1200x1800 page on a 1080x1920 screen, the height becomes 1.5 * 1080 =
                        // 1620, which fits, so the target is 1080x1620.
                        if (bitmapWidth > targetWidth) {
                            float scaledHeight = heightRatio * targetWidth;
                            if (scaledHeight > targetHeight) {
                                targetWidth = targetHeight * widthRatio;
                            } else {
                                targetHeight = scaledHeight;
                            }
                        } else if (bitmapHeight > targetHeight) {
                            float scaledWidth = widthRatio * targetHeight;
                            if (scaledWidth > targetWidth) {
                                targetHeight = targetWidth * heightRatio;
                            } else {
                                targetWidth = scaledWidth;
                            }
                        } else if (widthRatio <= 0.75f && heightRatio > 1.5f) {
                            targetWidth = targetHeight * widthRatio;
                        } else {
                            targetHeight = targetWidth * heightRatio;
                        }
                        // Filtering is off here, so the preview uses unfiltered scaling.
                        displayBitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
                    }
                    this.imageView.setImageBitmap(displayBitmap);
                    return;
                } catch (OutOfMemoryError e) {
                    showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
                    return;
                } catch (RuntimeException e2) {
                    showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
                    return;
                }
            }
            // Reached only when no page bitmap could be allocated at any tried scale.
            showErrorDialog(getResources().getString(R.string.invalid_size_title), getResources().getString(R.string.invalid_size_msg));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_idphoto);
        try {
            this.imageView = (ImageView) findViewById(R.id.image);
            Intent intent = getIntent();
            this.photoUri = intent.getData();
            DisplayMetrics metrics = new DisplayMetrics();
            // The screen size is read before prepareBitmap, which needs it to size the preview.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
            // If the extras or "sizeInfo" are missing, this throws into the outer catch, which
            // shows the error dialog.
            initHeightWidth(intent.getExtras().getString("sizeInfo"));
            String realPath = AppUtils.getRealPath(this.photoUri, this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without loading pixels; curDim
            // takes the larger of the two.
            BitmapFactory.decodeFile(realPath, options);
            this.curDim = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
            this.maxDim = this.curDim;
            Uri uri = this.photoUri;
            // The file's own longer side is the size passed to the sampled decode.
            int maxSize = this.maxDim;
            Bitmap image = null;
            try {
                image = AppUtils.decodeSampledBitmap(AppUtils.getRealPath(uri, this), maxSize);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // If loading failed, image is null and sizeOf throws. The outer catch then skips
            // prepareBitmap and shows the error dialog.
            this.photoBitmap = image;
            sizeOf(image);
            // A 1000x1500 photo becomes 333x500, since the longer side is capped at 500 and the
            // other side keeps the ratio.
            sizeOf(getResizedBitmap(this.photoBitmap, 500));
            this.photoBitmap = getResizedBitmap(this.photoBitmap, 500);
            sizeOf(this.photoBitmap);
            prepareBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(getResources().getString(R.string.warning), "Something wrong: " + e.toString());
        }
    }

    @TargetApi(12)
    public int sizeOf(Bitmap data) {
        return data.getByteCount();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The page uses the photo's pixel config. It returns null instead of throwing on
     * OutOfMemoryError or RuntimeException, including the IllegalArgumentException that a width or
     * height of 0 causes. So when sizeInfo left the page at 0x0, every attempt fails and the size
     * error is shown.
     */
    private Bitmap createEmptyBitmap(int boundWidth, int boundHeight) {
        try {
            return Bitmap.createBitmap(boundWidth, boundHeight, this.photoBitmap.getConfig());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The done button always saves as JPEG, because isPNG is passed as false.
        int id = v.getId();
        boolean z = true;
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.imgRotate) {
            // isFirstTime is cleared only by the first no-fit retry, so at most one automatic flip
            // back can happen per activity.
            if (this.isPortrait) {
                z = false;
            }
            // Toggles the orientation and rebuilds the page from the same photo and page size.
            this.isPortrait = z;
            prepareBitmap();
        } else if (id == R.id.done) {
            saveBitmap(false);
        }
    }

    private void goToNext() {
        // Clearing the task makes MainActivity the only screen left, and finish closes this one as
        // well.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Type 1 takes width and height as given; type 2 multiplies both by 12, so 50x70 becomes
     * 600x840. Any other type, or malformed JSON, which is only logged, leaves both at 0.
     */
    private void initHeightWidth(String type) {
        try {
            JSONObject jsonObject = new JSONObject(type);
            int Width = jsonObject.getInt("width");
            int Height = jsonObject.getInt("height");
            if (jsonObject.getInt("type") == 1) {
                this.actualWidth = Width;
                this.actualHeight = Height;
            }
            if (jsonObject.getInt("type") == 2) {
                this.actualWidth = Width * 12;
                this.actualHeight = Height * 12;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        // A ratio above 1 means a landscape photo: its width becomes maxSize. Square and portrait
        // photos get a height of maxSize, so a square photo becomes 500x500.
        float ration = ((float) bm.getWidth()) / ((float) bm.getHeight());
        int newWidth = maxSize;
        int newHeight;
        if (ration > 1.0f) {
            newHeight = (int) (((float) maxSize) / ration);
        } else {
            newHeight = maxSize;
            newWidth = (int) (((float) maxSize) * ration);
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    private void showErrorDialog(String title, String msg) {
        try {
            // The OK button dismisses the dialog and finishes the activity, so every error shown
            // here ends the screen.
            AlertDialog alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setTitle(title).setIcon(R.mipmap.ic_launcher).setMessage(msg).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    PrintIDPhotoActivity.this.finish();
                }
            }).create();
            // The animation style is set on the window before show so that the dialog opens with
            // it.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message on the UI thread and dismisses the progress dialog, which closes this
     * screen.
     */
    private void showSaveError(final String msg, ProgressDialog progressDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
        progressDialog.dismiss();
    }

    /**
     * The progress dialog cannot be cancelled, and its dismiss listener finishes the activity. The
     * dialog is dismissed on success and on each reported error, so every save attempt closes this
     * screen.
     */
    private void saveBitmap(final boolean isPNG) {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
            progressDialog.setCancelable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File dir = new File(AppPaths.rootFolder + "/ID_Photo");
                        if (dir.exists() || dir.mkdirs()) {
                            // The file is named after the current time in milliseconds, for
                            // example IDPhoto_<millis>.jpg in the ID_Photo folder.
                            String name = "IDPhoto_" + System.currentTimeMillis();
                            name = isPNG ? name + ".png" : name + ".jpg";
                            PrintIDPhotoActivity.this.filename = dir.getPath() + File.separator + name;
                            File file = new File(PrintIDPhotoActivity.this.filename);
                            try {
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // Quality 100 is used; PNG ignores it. A false result from
                                    // compress is turned into an IOException, so the partial file
                                    // is deleted and the error path runs.
                                    if (!PrintIDPhotoActivity.this.preparedBitmap.compress(isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                                        throw new IOException("The page could not be written.");
                                    }
                                    out.flush();
                                }
                                // The media scan broadcast lets gallery apps find the new file.
                                PrintIDPhotoActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                file.delete();
                                PrintIDPhotoActivity.this.showSaveError("Something wrong: " + ex.toString(), progressDialog);
                                return;
                            }
                            // After a one-second pause the dialog is dismissed, which finishes the
                            // activity through its listener. The runnable posted next still starts
                            // MainActivity.
                            Thread.sleep(1000);
                            progressDialog.dismiss();
                            PrintIDPhotoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When ads are enabled, adCounter counts saves until it equals
                                    // adInterval. Then it shows an interstitial, resets the
                                    // counter and navigates once the ad closes or fails to load.
                                    // For example, with an interval of 3, counters 0, 1 and 2 just
                                    // increment and navigate, and the save made at 3 shows the ad.
                                    if (AdGate.shouldShowAd(PrintIDPhotoActivity.this)) {
                                        if (AdGate.adCounter == AdGate.adInterval) {
                                            AdHelper.getInstance().showInterstitial(PrintIDPhotoActivity.this, new AdCallback() {
                                                @Override
                                                public void onAdClosed() {
                                                    PrintIDPhotoActivity.this.goToNext();
                                                }

                                                @Override
                                                public void onAdFailedToLoad() {
                                                    PrintIDPhotoActivity.this.goToNext();
                                                }
                                            });
                                            AdGate.adCounter = 0;
                                            return;
                                        }
                                        AdGate.adCounter++;
                                    }
                                    PrintIDPhotoActivity.this.goToNext();
                                }
                            });
                            return;
                        }
                        // Reached when the folder neither exists nor can be created.
                        PrintIDPhotoActivity.this.showSaveError(PrintIDPhotoActivity.this.getResources().getString(R.string.create_dir_err), progressDialog);
                    } catch (Exception e) {
                        // Errors outside the file-writing block are only logged, and the progress
                        // dialog is not dismissed.
                        e.printStackTrace();
                    }
                }
            }).start();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The check skips calling finish again when the activity is already finishing.
                    if (!PrintIDPhotoActivity.this.isFinishing()) {
                        PrintIDPhotoActivity.this.finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
