/*
 * Lets the user adjust the brightness, contrast and saturation of one scanned image, rotate it in
 * quarter turns or reset it, and then saves the result and passes it on. The image arrives as a
 * URI string in the "scannedResult" extra. initView decodes it into the static editedBitmap, which
 * every later step reads and replaces. Dragging a bar previews the change live on adjustView;
 * releasing it bakes that one filter into editedBitmap and sets the bars back to zero. Saving
 * writes the working image to a new URI and then returns it to a multi-scan caller, writes a
 * one-page PDF, or opens PreviewActivity, possibly after an interstitial ad; the source URI is
 * deleted afterwards.
 */
package com.obmeren.camscanner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hoanganhtuan95ptit.library.TwoLineSeekBar;
import com.obmeren.editor.adjustment.AdjustmentView;
import com.wang.avi.AVLoadingIndicatorView;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.files.base.BaseActivity;
import download.font.AppPaths;
import download.font.ColorPalette;
import download.font.DialogUtils;
import shared.graphics.filter.ImageFilters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdjustActivity extends BaseActivity {

    @BindView(R.id.iv_adjust)
    public ImageView ivAdjust;
    @BindView(R.id.tv_adjust)
    public TextView tvAdjust;
    @BindView(R.id.lnr_adjust)
    public LinearLayout lnrAdjust;
    @BindView(R.id.iv_rotate)
    public ImageView ivRotate;
    @BindView(R.id.tv_rotate)
    public TextView tvRotate;
    @BindView(R.id.lnr_rotate)
    public LinearLayout lnrRotate;
    @BindView(R.id.iv_reset)
    public ImageView ivReset;
    @BindView(R.id.tv_reset)
    public TextView tvReset;
    @BindView(R.id.lnr_reset)
    public LinearLayout lnrReset;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.iv_save)
    public ImageView iv_save;
    @BindView(R.id.header)
    public RelativeLayout header;
    @BindView(R.id.adjustView)
    public AdjustmentView adjustView;
    @BindView(R.id.ivLoading)
    public AVLoadingIndicatorView ivLoading;
    @BindView(R.id.tv_action)
    public TextView tvAction;
    @BindView(R.id.tvProcess)
    public TextView tvProcess;
    @BindView(R.id.llProcess)
    public LinearLayout llProcess;
    @BindView(R.id.seekBar_saturation)
    public com.hoanganhtuan95ptit.library.TwoLineSeekBar seekBarSaturation;
    @BindView(R.id.seekBar_brightness)
    public com.hoanganhtuan95ptit.library.TwoLineSeekBar seekBarBrightness;
    @BindView(R.id.seekBar_contrast)
    public com.hoanganhtuan95ptit.library.TwoLineSeekBar seekBarContrast;
    @BindView(R.id.lnr_edit_options)
    public LinearLayout lnrEditOptions;
    @BindView(R.id.rl_image)
    public RelativeLayout rl_image;
    @BindView(R.id.lnr_adjustOptions)
    public LinearLayout lnrAdjustOptions;
    /**
     * Set to true by manageViews and not cleared anywhere in this class.
     */
    public boolean isEditorShowing = false;
    /**
     * URI of the source image from the intent; it is deleted through the content resolver when the
     * user closes or saves.
     */
    public Uri main_uri;
    /**
     * True when the caller sent isFromMultiScan; saving then returns the new URI with RESULT_OK
     * instead of opening a preview or a PDF.
     */
    public boolean isFromMultiScan = false;
    /**
     * Latest bitmap decoded from main_uri by getBitmap; reset shows it as the unedited image.
     */
    public Bitmap original;

    /**
     * Rotates the source a fixed quarter turn clockwise with filtering. It also stores the result
     * in the static editedBitmap before returning it, so callers get the new working image either
     * way. Each call rotates the current working image, so taps add up and four of them bring the
     * image back to its starting orientation.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return editedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a single-page PDF whose page size in points equals the bitmap's size in
     * pixels, then opens the file and closes the scan flow. A null bitmap only shows a toast; any
     * other exception is printed and swallowed.
     */
    private void createPdf(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.getDefaultDisplay();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                PdfDocument document = new PdfDocument();
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();

                // The page is filled with white first, so transparent pixels in the image come out
                // white.
                paint.setColor(Color.parseColor("#ffffff"));
                canvas.drawPaint(paint);

                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                paint.setColor(Color.BLUE);
                // Drawn at the origin with no paint, so the image covers the page exactly.
                canvas.drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);

                // The file name is PDF_ plus the local time as yyyyMMdd_HHmmss, placed in a
                // Doc_PDF folder under AppPaths.rootFolder that is created on first use.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String directory_path = AppPaths.rootFolder + "/Doc_PDF";
                File file = new File(directory_path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File filePath = new File(file, "PDF_" + timeStamp + ".pdf");
                // try-with-resources closes the stream before document.close runs below.
                try (FileOutputStream out = new FileOutputStream(filePath)) {

                    document.writeTo(out);

                    // The file is opened and the scan, camera and current screens are torn down
                    // only after a successful write; on an IOException the user sees the message
                    // and stays on this screen.
                    DialogUtils.openFile(AdjustActivity.this, filePath);

                    if (ScanActivity.getInstance() != null) ScanActivity.getInstance().finish();

                    if (CameraActivity.getInstance() != null)
                        CameraActivity.getInstance().onBackPressed();

                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                }

                // Released after the write attempt, whether or not it succeeded.
                document.close();
            } else {
                Toast.makeText(AdjustActivity.this, "Capture Again!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the URI from the intent, decodes it and caches the result in original. When the URI is
     * null, the previously cached original is returned; any failure prints the trace and returns
     * null.
     */
    private Bitmap getBitmap() {
        try {
            main_uri = getUri();
            try {

                if (main_uri != null)
                    original = ColorPalette.loadBitmap(this, main_uri);

                return original;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Uri getUri() {
        // The extra is read as a String, so the caller must put the URI's text form under
        // "scannedResult".
        return Uri.parse(getIntent().getStringExtra("scannedResult"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adjust;
    }

    @Override
    public void initView(Bundle saveInstanceState) {
        try {
            if (getIntent() != null && getIntent().hasExtra("isFromMultiScan")) {
                isFromMultiScan = getIntent().getBooleanExtra("isFromMultiScan", false);
            }
            editedBitmap = getBitmap();
            setAdjustSeekbarValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wipes everything super saved, so a recreated activity restores no view state and
        // rebuilds from the intent's URI in initView.
        outState.clear();
    }

    /**
     * Shows or hides the panel of adjust bars and passes the current editedBitmap to adjustView
     * again, so the view shows the working image after every tab change.
     */
    private void manageViews(int visibility) {
        try {
            if (!isEditorShowing) {
                isEditorShowing = true;
            }

            if (lnrAdjustOptions.getVisibility() != visibility) {
                lnrAdjustOptions.setVisibility(visibility);
            }

            try {
                adjustView.setImageBitmap(editedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the floating label while a bar is dragged. Value changes set in code arrive with
     * isSeekBarTouched false and are dropped here. The first touched change in the activity's life
     * only clears start, so the panel first appears on the second change.
     */
    private void onSeek_Changed(float value, String text) {
        try {
            if (!isSeekBarTouched) {
                return;
            }
            if (llProcess.getVisibility() != View.VISIBLE) {
                if (!start) {
                    try {
                        llProcess.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            start = false;
            tvAction.setText(text);
            // Shows the raw float, for example 25.0 for a drag to 25.
            tvProcess.setText(Float.toString(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by a bar's down listener and cleared on release; it separates user drags from setValue
     * calls.
     */
    public boolean isSeekBarTouched = false;
    /**
     * True until the first user drag reaches onSeek_Changed, which keeps the panel hidden for that
     * one event.
     */
    public boolean start = true;

    private void onSeek_Down() {
        // The down listener stores which bar was touched in actionFor before calling this.
        isSeekBarTouched = true;
    }

    /**
     * Runs when a drag ends. It hides the panel, applies the one filter named by actionFor to
     * editedBitmap using adjustView's current value, and commits the result.
     */
    private void onSeek_Stopped() {
        try {
            // Cleared before the bars are set back to zero below, so onSeek_Changed ignores those
            // resets.
            isSeekBarTouched = false;

            if (llProcess.getVisibility() != View.GONE) {
                llProcess.setVisibility(View.GONE);
            }

            Bitmap tempBitmap = AdjustActivity.editedBitmap;

            // For example, a brightness drag to 30 sets actionFor to "B" and bakes in
            // adjustBrightness(editedBitmap, 30). Brightness and contrast values are truncated to
            // int; saturation keeps its float.
            if (actionFor.equalsIgnoreCase("B")) {
                tempBitmap = ImageFilters.adjustBrightness(tempBitmap, (int) adjustView.getBright());
                bitmap = tempBitmap;
            } else if (actionFor.equalsIgnoreCase("C")) {
                tempBitmap = ImageFilters.adjustContrast(tempBitmap, (int) adjustView.getContrast());
                bitmap = tempBitmap;
            } else if (actionFor.equalsIgnoreCase("S")) {
                tempBitmap = ImageFilters.adjustSaturation(tempBitmap, adjustView.getSaturation());
                bitmap = tempBitmap;
            }

            // If no branch was taken, bitmap still holds whatever the last filter or save
            // produced.
            if (bitmap != null) {
                // The widget and image updates are posted to the UI thread; editedBitmap is
                // replaced there as well, after the view has the new image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The bars go back to 0 once their value is baked in, so a later drag
                            // adds only what it shows.
                            seekBarBrightness.setValue(0);
                            seekBarContrast.setValue(0);
                            seekBarSaturation.setValue(0);
                            adjustView.setImageBitmap(bitmap);
                            editedBitmap = bitmap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards all edits. It clears the view rotation and the pending filter, decodes the source
     * again into editedBitmap and original, and sets the bars to zero, so every earlier filter and
     * rotation is lost.
     */
    private void resetEditedImage() {
        try {
            adjustView.setRotation(0);
            // With actionFor empty, a later release or save applies no filter until a bar is
            // touched again.
            actionFor = "";
            editedBitmap = getBitmap();
            seekBarBrightness.setValue(0);
            seekBarContrast.setValue(0);
            seekBarSaturation.setValue(0);
            if (original != null) {
                adjustView.setImageBitmap(original);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last filtered result, shared by the UI-thread runnable in onSeek_Stopped and by saveBitmap.
     */
    public Bitmap bitmap = null;

    /**
     * Applies the filter of the last touched bar once more with adjustView's current value, writes
     * the image to a new URI and sends it on. Nothing happens when the image is null.
     */
    private void saveBitmap() {
        try {
            Bitmap tempBitmap = AdjustActivity.editedBitmap;

            if (actionFor.equalsIgnoreCase("B")) {
                tempBitmap = ImageFilters.adjustBrightness(tempBitmap, (int) adjustView.getBright());
            } else if (actionFor.equalsIgnoreCase("C")) {
                tempBitmap = ImageFilters.adjustContrast(tempBitmap, (int) adjustView.getContrast());
            } else if (actionFor.equalsIgnoreCase("S")) {
                tempBitmap = ImageFilters.adjustSaturation(tempBitmap, adjustView.getSaturation());
            }
            bitmap = tempBitmap;

            if (tempBitmap != null) {
                // Declared final so the ad callbacks can still open the preview with this URI
                // after the ad closes.
                final Uri mUri = ColorPalette.saveBitmapToUri(this, tempBitmap);
                Log.e("AA_==", "isFromMultiScan>> " + isFromMultiScan);
                if (isFromMultiScan) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("scannedResult", mUri);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    System.gc();
                    // A cameraTab of 5 on the scan screen switches the save output to a PDF.
                    if (ScanActivity.cameraTab == 5) {
                        createPdf(tempBitmap);
                    } else {
                        // Ads follow a fixed cadence. With adInterval 3, saves made while
                        // adCounter is 0, 1 or 2 go straight to the preview and increment the
                        // counter; the next save, at 3, shows the ad and resets the counter to 0,
                        // so every fourth save gets an ad. When the ad is shown, the preview opens
                        // only from its closed or failed callback.
                        if (AdGate.shouldShowAd(this)) {
                            if (AdGate.adCounter == AdGate.adInterval) {
                                AdHelper.getInstance().showInterstitial(this, new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        goToPreview(mUri);
                                    }

                                    @Override
                                    public void onAdFailedToLoad() {
                                        goToPreview(mUri);
                                    }
                                });
                                AdGate.adCounter = 0;
                            } else {
                                AdGate.adCounter++;
                                goToPreview(mUri);
                            }
                        } else {
                            goToPreview(mUri);
                        }
                    }
                }
                // Runs after every branch, including those that already called finish, so the
                // source is removed once the edited copy exists.
                getContentResolver().delete(main_uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URI is passed as a Parcelable Uri under the same "scannedResult" key. This screen then
     * finishes, so pressing back does not return to it.
     */
    private void goToPreview(Uri mUri) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("scannedResult", mUri);
        openIntent(intent);
        finish();
    }

    /**
     * Sets up all three bars the same way: range -100 to 100, centre 0, step 1. Pressing a bar
     * records its letter in actionFor, dragging previews the change on adjustView and updates the
     * label, and releasing bakes in the filter through onSeek_Stopped.
     */
    private void setAdjustSeekbarValues() {
        try {
            adjustView.setImageBitmap(editedBitmap);
            manageViews(1);
            seekBarBrightness.reset();
            seekBarBrightness.setSeekLength(-100, 100, 0, 1f);
            seekBarBrightness.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(final float progress, final float value) {
                    try {
                        // The label is updated first, then the live preview on adjustView; the
                        // bitmap itself is not changed until release.
                        onSeek_Changed(progress, "Brightness");
                        adjustView.setBright(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStopped(float v, float v1) {
                    onSeek_Stopped();
                }
            });
            seekBarBrightness.setValue(0);
            seekBarBrightness.setOnSeekDownListener(new TwoLineSeekBar.OnSeekDownListener() {
                @Override
                public void onSeekDown() {
                    // Set before onSeek_Down so that onSeek_Stopped and saveBitmap know which
                    // filter to apply.
                    actionFor = "B";
                    onSeek_Down();
                }
            });

            seekBarContrast.reset();
            seekBarContrast.setSeekLength(-100, 100, 0, 1f);
            seekBarContrast.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(final float progress, final float value) {
                    try {
                        onSeek_Changed(progress, "Contrast");
                        adjustView.setContrast(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStopped(float v, float v1) {
                    onSeek_Stopped();
                }
            });
            seekBarContrast.setValue(0);
            seekBarContrast.setOnSeekDownListener(new TwoLineSeekBar.OnSeekDownListener() {
                @Override
                public void onSeekDown() {
                    actionFor = "C";
                    onSeek_Down();
                }
            });

            seekBarSaturation.reset();
            seekBarSaturation.setSeekLength(-100, 100, 0, 1f);
            seekBarSaturation.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(final float progress, final float value) {
                    try {
                        // The saturation bar appears as Clarity in the floating panel.
                        onSeek_Changed(progress, "Clarity");
                        adjustView.setSaturation(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStopped(float v, float v1) {
                    onSeek_Stopped();
                }
            });
            seekBarSaturation.setValue(0);
            seekBarSaturation.setOnSeekDownListener(new TwoLineSeekBar.OnSeekDownListener() {
                @Override
                public void onSeekDown() {
                    actionFor = "S";
                    onSeek_Down();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single handler for the five clickable views bound in AdjustActivity_ViewBinding.
     */
    @OnClick({R.id.lnr_adjust, R.id.lnr_rotate, R.id.lnr_reset, R.id.iv_close, R.id.iv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                try {
                    // Closing deletes the source image without saving anything.
                    getContentResolver().delete(main_uri, null, null);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_save:
                saveBitmap();
                break;
            case R.id.lnr_adjust:
                setSelectedView(1);
                manageViews(View.VISIBLE);
                break;
            case R.id.lnr_rotate:
                try {
                    setSelectedView(2);
                    manageViews(View.GONE);
                    if (editedBitmap != null) {
                        Bitmap bmp = null;
                        // The counter steps through 90, 180, 270 and 360 and then back to 0, while
                        // the bitmap turns a further quarter turn on every tap.
                        if (rotateAngle < 360) {
                            rotateAngle = rotateAngle + 90;
                        } else {
                            rotateAngle = 0;
                        }
                        bmp = RotateBitmap(editedBitmap, rotateAngle);
                        if (bmp != null ) {
                            editedBitmap = bmp;
                            adjustView.setImageBitmap(bmp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lnr_reset:
                setSelectedView(3);
                // manageViews(GONE) then hides the bars and shows the freshly decoded editedBitmap
                // again.
                resetEditedImage();
                manageViews(View.GONE);
                break;
        }
    }

    /**
     * Counts quarter turns for the rotate tab; reset does not clear it.
     */
    public int rotateAngle = 0;

    /**
     * Highlights one of the three tabs. All icons and labels are first painted in color_text, then
     * the chosen one in colorAccent. Selecting the tab that is already current returns early.
     */
    private void setSelectedView(int selectedTab) {
        try {
            if (currentSelectedTab == selectedTab) {
                return;
            }

            currentSelectedTab = selectedTab;
            ivAdjust.setColorFilter(getResources().getColor(R.color.color_text),
                    PorterDuff.Mode.SRC_ATOP);
            tvAdjust.setTextColor(getResources().getColor(R.color.color_text));
            ivRotate.setColorFilter(getResources().getColor(R.color.color_text),
                    PorterDuff.Mode.SRC_ATOP);
            tvRotate.setTextColor(getResources().getColor(R.color.color_text));
            ivReset.setColorFilter(getResources().getColor(R.color.color_text),
                    PorterDuff.Mode.SRC_ATOP);
            tvReset.setTextColor(getResources().getColor(R.color.color_text));

            switch (selectedTab) {
                case 1:
                    ivAdjust.setColorFilter(getResources().getColor(R.color.colorAccent),
                            PorterDuff.Mode.SRC_ATOP);
                    tvAdjust.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;

                case 2:
                    ivRotate.setColorFilter(getResources().getColor(R.color.colorAccent),
                            PorterDuff.Mode.SRC_ATOP);
                    tvRotate.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;

                case 3:
                    ivReset.setColorFilter(getResources().getColor(R.color.colorAccent),
                            PorterDuff.Mode.SRC_ATOP);
                    tvReset.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public int currentSelectedTab = 0;// 0: none, 1: adjust, 2: rotate, 3: reset
    /**
     * Letter of the bar pressed last: "B" for brightness, "C" for contrast, "S" for saturation, or
     * empty at launch or after a reset.
     */
    public String actionFor = "";
    /**
     * Working image shared by every step. It is static, so RotateBitmap can write it, and it
     * outlives this instance.
     */
    public static Bitmap editedBitmap;
}
