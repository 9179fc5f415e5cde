/*
 * Lets the user place text stickers, or a signature bitmap, over an image and flatten the result
 * into a bitmap. initView loads the image named by the "uri" extra, wires the sticker callbacks,
 * and then adds either a default text sticker or the signature sticker. Every editing control acts
 * on StickerView's current sticker: it changes that sticker's StickerInfo, rebuilds a drawable
 * from it, and swaps the drawable in with replace. Text is rendered through buildTextViewSticker,
 * and bitmaps are recoloured through mChangeShadow. setAllValue snapshots the info into
 * customStickerModel when editing starts, and setOldValue copies that snapshot back.
 */
package com.obmeren.camscanner;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obmeren.utils.CustomHorizontalProgresNoNum;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import d.d.b.b.i.a.AppUtils;
import d.k.a.a.SavedStickerInfo;
import d.k.a.a.StickerInfo;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;
import app.files.base.BaseActivity;
import ui.drawable.NamedBitmapDrawable;
import download.font.ColorPalette;
import download.font.DialogUtils;
import download.font.FontDownloadTask;
import app.files.ColorPickerAdapter;
import app.files.FontAdapter;

import java.io.File;
import java.util.ArrayList;

public class WaterMarkActivity extends BaseActivity implements FontDownloadTask.DownloadListener {
    public TextView mTvToolbarTitle;
    public ImageView mIvImage, mIvResult, ivJustified, ivAlignRight, ivAlignCenter, ivAlignLeft, ivSave, ivClose, ivCloseEditor, ivDoneEditor, ivTextClose, ivTextdone;
    public TextView txtAlpha;
    public EditText edtText;
    /**
     * These fields are static, so their values outlive any single instance of this activity.
     * setAllValue overwrites them from the selected sticker's info each time a text sticker is
     * clicked.
     */
    public static float dx = 1, dy = 1, mBlur = 10;
    public static int mSize = 5, mAlpha = 100, mShadowAlpha = 50,
            rotate = 0;
    public static int mLineSpace = 0, mLetterSpace = 0;
    public SeekBar sbAlpha;
    /**
     * Holds the bitmap decoded from the "uri" extra, which is shown in mIvImage.
     */
    public Bitmap original = null;
    public LinearLayout llAlpha, llAlign;
    public FrameLayout flTabLayout;
    public RecyclerView recyclerView;
    public ConstraintLayout mConstraintLayout;
    public StickerView mStickerView;
    public RelativeLayout rlImage, header;
    public LinearLayout lnrEditOptions, lnrText, mLLAlignment, lnrStickerEdit, mLLOpacity, mLLColor, mLLFont, mLLAddNew;
    public FontAdapter fontAdapter;
    /**
     * True while the text panel is editing an existing sticker. The iv_textdone branch reads it to
     * choose between replacing the current sticker and adding a new one, then resets it.
     */
    public boolean isEditSticker = false;
    public String mURI = "";
    public boolean isFromSignature = false;
    /**
     * Within this code, only addBitmapSticker appends to this list.
     */
    public ArrayList<Sticker> tempStickersList = new ArrayList<>();
    /**
     * Holds a snapshot of the selected sticker's style, taken by setAllValue, so that
     * iv_closeEditor can restore it through setOldValue.
     */
    public SavedStickerInfo customStickerModel = new SavedStickerInfo();
    /**
     * Holds the font-download dialog so that the download callbacks can dismiss it.
     */
    public AlertDialog alertDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watermark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the ids listed on onViewClicked's @OnClick to that method.
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        try {
            // Signature mode changes the screen. Sticker taps no longer open the text editors, and
            // the signature bitmap is added in place of the default text sticker.
            if (getIntent() != null && getIntent().hasExtra("isFromSignature"))
                isFromSignature = getIntent().getBooleanExtra("isFromSignature", false);
            if (getIntent() != null && getIntent().hasExtra("uri")) {
                mURI = getIntent().getStringExtra("uri");
                // The bitmap returned for the parsed URI is kept in original and displayed.
                // Without the "uri" extra, no image is loaded.
                original = ColorPalette.loadBitmap(WaterMarkActivity.this, Uri.parse(mURI));
                mIvImage.setImageBitmap(original);
            }

            // Only the double-tap, click and edit callbacks do any work, and each is guarded by
            // !isFromSignature, so a signature sticker never opens a text editor.
            mStickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerZoomFinished(Sticker sticker) {

                }

                @Override
                public void onStickerDragFinished(final Sticker sticker) {

                }

                @Override
                public void onStickerAdded(Sticker sticker) {

                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {

                }

                public void onStickerFlipped(Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                    // A double tap opens the text-entry panel prefilled with the sticker's text.
                    if (!isFromSignature)
                        editStickerText(sticker);
                }

                @Override
                public void onStickerDeleted(Sticker sticker) {

                }

                @Override
                public void onStickerClicked(Sticker sticker) {

                    // A single click opens the style panel and snapshots the sticker's current
                    // style for a later revert.
                    if (!isFromSignature)
                        editThisSticker(sticker);

                }

                @Override
                public void onStickerEdit(Sticker sticker) {
                    if (!isFromSignature)
                        editStickerText(sticker);
                }
            });

            if (!isFromSignature) {
                addDefaultSticker();
            } else {
                mTvToolbarTitle.setText("Add Signature");
                lnrEditOptions.setVisibility(View.GONE);
                lnrStickerEdit.setVisibility(View.VISIBLE);
                addBitmapSticker();
                // Passing an empty name hides the colour list, the alignment row and the alpha
                // row. The lines below then show the alpha row and the colour list explicitly.
                displayView("");
                llAlpha.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new ColorPickerAdapter(new ColorPickerAdapter.ColorSelectListener() {
                    @Override
                    public void onIndexChanged(int position) {
                        // The adapter position is used as an index into ColorPalette.getColors()
                        // by setcolorStikcer.
                        setcolorStikcer(position, "color");
                    }

                }, this));
                recyclerView.setVisibility(View.VISIBLE);
                DialogUtils.hideKeyboard(this);
            }
            sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The seek bar progress is shown as a percentage and stored in mAlpha.
                    // setcolorStikcer passes mAlpha * 5 to StickerView.setAlpha, so a progress of
                    // 20 becomes 100.
                    txtAlpha.setText(i + "%");
                    setcolorStikcer(i, "alpha");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            // If setup fails part-way, the error is only printed, and the activity stays open with
            // whatever was wired before the failure.
            e.printStackTrace();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is emptied after super has filled it, so a recreated activity receives no
        // saved state at all, including the framework's own view state.
        outState.clear();
    }

    public void addTextViewSticker(StickerInfo info, String text, float maxTextSize) {
        try {
            // Rotation is forced to 0 and the text flag is set before rendering, so the TextView
            // is built from those values.
            info.text = text;
            info.rotation = 0;
            info.isText = true;
            TextView textView = AppUtils.createStickerTextView(this, text, info);
            Sticker textSticker = new DrawableSticker(buildTextViewSticker(textView));
            // A new Matrix is the identity, so the sticker is handed to addSticker with no scale,
            // rotation or offset of its own.
            Matrix m = new Matrix();
            textSticker.setMatrix(m);
            textSticker.info = info;

            mStickerView.addSticker(textSticker);

            // The style panel opens immediately for the new sticker, and its style is snapshotted
            // for iv_closeEditor.
            editThisSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDefaultSticker() {

        // Creates the placeholder text sticker shown in normal mode. It is opaque (alpha 255) and
        // black, and a double tap replaces its text.
        StickerInfo info = new StickerInfo();
        info.alpha = 255;
        info.isText = true;
        info.color = ("#000000");

        addTextViewSticker(info, "Double Tap  To Edit", 0);


    }

    private void addBitmapSticker() {
        // Takes the bitmap from SignatureActivity's static field. When that field is null, no
        // sticker is added.
        if (SignatureActivity.signatureBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), SignatureActivity.signatureBitmap);
            Sticker sticker = new DrawableSticker(bitmapDrawable);
            StickerInfo info = new StickerInfo();
            info.alpha = 255;
            // isText false makes editThisSticker and editStickerText ignore this sticker. It also
            // routes colour changes to replaceDrawableSticker, which recolours info.drawable.
            info.isText = false;
            info.drawable = bitmapDrawable;
            sticker.info = info;
            mStickerView.addSticker(sticker);
            tempStickersList.add(sticker);
        }

    }

    public void editStickerText(Sticker sticker) {
        try {
            // Only text stickers open the editor. isEditSticker tells iv_textdone to replace this
            // sticker instead of adding a new one.
            if (sticker.info != null && sticker.info.isText) {
                isEditSticker = true;
                slideUpDown(lnrText, View.VISIBLE);
                updateToDarkActionBar();
                edtText.setText("" + sticker.info.text);
                // Places the cursor at the end of the prefilled text before the keyboard is shown.
                edtText.setSelection(edtText.getText().length());
                edtText.setFocusable(true);
                edtText.requestFocus();
                DialogUtils.showKeyboard(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editThisSticker(Sticker sticker) {
        try {

            if (sticker.info != null && sticker.info.isText) {

                // slideUpDown picks its animation from the panel's current visibility, so the
                // panel slides in only when it is not already showing. setAllValue still refreshes
                // the snapshot on every click.
                if (lnrStickerEdit.getVisibility() != View.VISIBLE)
                    slideUpDown(lnrStickerEdit, View.VISIBLE);
                setAllValue();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceStickerView(Bitmap bm, StickerInfo info) {
        try {


            // Wraps the recoloured bitmap in a new DrawableSticker with both flip flags set. It
            // carries the same info and is passed to replace(sticker, true) in place of the
            // current sticker.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bm);
            Sticker sticker = new DrawableSticker(bitmapDrawable);
            sticker.setFlippedVertically(true);
            sticker.setFlippedHorizontally(true);
            sticker.info = info;
            mStickerView.replace(sticker, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceDrawableSticker(StickerInfo info) {
        try {

            // The current sticker's bitmap size becomes the output size, so the recoloured bitmap
            // keeps the sticker's dimensions. These casts assume the current sticker is a
            // DrawableSticker backed by a BitmapDrawable; any failure is caught below.
            int width = ((BitmapDrawable) ((DrawableSticker) mStickerView.getCurrentSticker()).getDrawable()).getBitmap().getWidth();
            int height = ((BitmapDrawable) ((DrawableSticker) mStickerView.getCurrentSticker()).getDrawable()).getBitmap().getHeight();
            // info.drawable is set once in addBitmapSticker and is not replaced here. Each
            // recolour therefore starts again from the original signature bitmap, not from the
            // previous result.
            if (info.drawable != null) {
                Bitmap b = mChangeShadow(((BitmapDrawable) info.drawable).getBitmap(), height, width, info);
                replaceStickerView(b, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new w×h ARGB bitmap. src is scaled to fit and centred, its opaque pixels are
     * filled with info's colour or shader, and a shadow pass is added when hasShadow is set. The
     * caller owns the returned bitmap.
     */
    public Bitmap mChangeShadow(Bitmap src, int h, int w, StickerInfo info) {
        int pure_w = w;
        int pure_h = h;

        // ALPHA_8 stores only coverage, so the shadow is kept as a mask. Its colour is supplied
        // again by sPaint when the mask is drawn onto the output.
        Bitmap shadowOnlyImage = Bitmap.createBitmap(pure_w, pure_h, Bitmap.Config.ALPHA_8);
        Canvas shadowOnlyCanvas = new Canvas(shadowOnlyImage);
        Paint sPaint = null;

        Matrix Smatrix = new Matrix();
        RectF src_rect = new RectF(0.0F, 0.0F, (float) src.getWidth(), (float) src.getHeight());
        // The target area is shrunk by the shadow offset so that the offset copy still fits. For
        // example, with w=200, h=100 and dx=dy=10 the area is 190×90, and a 380×90 source scales
        // by 0.5 to 190×45, centred at y=22.5.
        RectF dst_rect = new RectF(0.0F, 0.0F, (float) pure_w - info.shadowDx, (float) pure_h - info.shadowDy);
        Smatrix.setRectToRect(src_rect, dst_rect, Matrix.ScaleToFit.CENTER);
        Matrix mat2 = new Matrix(Smatrix);

        // mat2 is the same fit mapping shifted by the shadow offset. It positions the offset copy
        // used for the shadow.
        mat2.postTranslate(info.shadowDx, info.shadowDy);

        if (info.hasShadow) {
            sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sPaint.reset();
            sPaint.setAntiAlias(true);
            sPaint.setFilterBitmap(true);
            sPaint.setDither(true);
            sPaint.setColor(Color.parseColor(info.shadowColor));
            if (info.shadowRadius > 1)
                sPaint.setMaskFilter(new BlurMaskFilter(info.shadowRadius / 2.0f, BlurMaskFilter.Blur.NORMAL));
            // The stored shadowAlpha is multiplied by 5 before it reaches Paint.setAlpha, so 50
            // becomes 250.
            sPaint.setAlpha(info.shadowAlpha * 5);
            shadowOnlyCanvas.drawBitmap(src, Smatrix, sPaint);
            // SRC_OUT keeps the offset copy only where the unshifted draw above left the mask
            // transparent. The shadow mask therefore excludes the area covered by the shape
            // itself.
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
            sPaint.setXfermode(porterDuffXfermode);
            shadowOnlyCanvas.drawBitmap(src, mat2, sPaint);

        }

        Paint gPaint = new Paint();
        // The gradient shader is set after the texture shader, so it wins when both are present.
        // While a shader is set, the paint's colour contributes only its alpha.
        if (info.textureShader != null)
            gPaint.setShader(info.textureShader);
        if (info.gradientShader != null)
            gPaint.setShader(info.gradientShader);
        if (info.color != null)
            gPaint.setColor(Color.parseColor(info.color));

        Bitmap new_image = Bitmap.createBitmap(pure_w, pure_h, Bitmap.Config.ARGB_8888);
        Canvas draw_canvas = new Canvas(new_image);
        // Draws the unmodified source first so that its alpha acts as the mask for the SRC_IN fill
        // below.
        draw_canvas.drawBitmap(src, Smatrix, null);

        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        gPaint.setXfermode(porterDuffXfermode);

        // With SRC_IN, the full-size fill keeps the source's alpha but replaces its colours with
        // the paint's colour or shader. Transparent areas stay transparent.
        draw_canvas.drawRect(0, 0, pure_w, pure_h, gPaint);
        if (info.hasShadow) {
            // sPaint is reused here, so this draw carries the shadow colour, blur, alpha and the
            // SRC_OUT mode set in the shadow pass.
            draw_canvas.drawBitmap(shadowOnlyImage, 0, 0, sPaint);
        }
        // The shadow mask is only an intermediate bitmap, so it is recycled before new_image is
        // returned.
        shadowOnlyImage.recycle();
        return new_image;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
        System.gc();
        // Drops every sticker from the view as the activity is torn down.
        mStickerView.removeAllStickers();
    }

    @OnClick({R.id.iv_save, R.id.iv_textClose, R.id.mLLAddNew, R.id.iv_textdone, R.id.iv_justified, R.id.iv_align_left, R.id.iv_align_center, R.id.iv_align_right, R.id.mLLAlignment, R.id.mLLColor, R.id.mLLFont, R.id.mLLOpacity, R.id.iv_close, R.id.iv_closeEditor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                // When the ad gate applies, the interstitial is shown once adCounter equals
                // adInterval, and the counter is then reset. Otherwise the counter is incremented.
                // saveImage runs on every path: after the ad closes, after it fails to load, or
                // directly.
                if (AdGate.shouldShowAd(this)) {
                    // For example, with adInterval 3 and the counter at 0, three saves go straight
                    // through and raise it to 3. The fourth save shows the ad and resets the
                    // counter to 0.
                    if (AdGate.adCounter == AdGate.adInterval) {
                        AdHelper.getInstance().showInterstitial(this, new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                saveImage();
                            }

                            @Override
                            public void onAdFailedToLoad() {
                                saveImage();
                            }
                        });
                        AdGate.adCounter = 0;
                    } else {
                        AdGate.adCounter++;
                        saveImage();
                    }
                } else {
                    saveImage();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_closeEditor:
                // Reverts the current sticker to the style captured when it was last clicked.
                setOldValue();
                break;
            case R.id.mLLAddNew:
                // Opens the text panel with an empty field. iv_textdone adds a new sticker from it
                // when isEditSticker is false.
                slideUpDown(lnrText, View.VISIBLE);
                updateToDarkActionBar();
                edtText.setText("");
                edtText.setFocusable(true);
                edtText.requestFocus();
                DialogUtils.showKeyboard(WaterMarkActivity.this);
                displayView("add");
                break;
            case R.id.iv_align_left:
                // The alignment codes are 0 for left, 1 for centre, 2 for right and 3 for
                // justified. The same code is stored in info.align and used to pick the
                // highlighted icon.
                setAlignment(0);
                setAlignColor(0);
                break;
            case R.id.iv_align_center:
                setAlignment(1);
                setAlignColor(1);
                break;
            case R.id.iv_align_right:
                setAlignment(2);
                setAlignColor(2);
                break;
            case R.id.iv_justified:
                setAlignment(3);
                setAlignColor(3);
                break;
            case R.id.iv_textClose:
                DialogUtils.hideKeyboard(this);
                slideUpDown(lnrText, View.INVISIBLE);
                try {
                    updateToLightActionBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_textdone:
                // Text that is empty or whitespace-only is rejected with a toast, and the panel
                // stays open.
                if (edtText.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "Enter Text", Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtils.hideKeyboard(this);
                    if (isEditSticker) {
                        if (mStickerView.getCurrentSticker() != null) {
                            StickerInfo info = null;
                            if (mStickerView.getCurrentSticker().info != null)
                                info = mStickerView.getCurrentSticker().info;
                            if (info != null) {
                                // The same info object is kept and only its text changes, so
                                // colour, font, alignment and shadow carry over to the rebuilt
                                // drawable.
                                info.text = edtText.getText().toString().trim();
                                TextView textView = AppUtils.createStickerTextView(this, info.text, info);
                                Sticker sticker = new DrawableSticker(buildTextViewSticker(textView));
                                sticker.info = info;
                                mStickerView.replace(sticker, true);
                            }
                        } else {
                            Toast.makeText(this, "Please select any sticker first", Toast.LENGTH_SHORT).show();
                        }
                        isEditSticker = false;
                        slideUpDown(lnrText, View.INVISIBLE);
                        try {
                            updateToLightActionBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // A new sticker gets the same defaults as the placeholder: opaque black
                        // text.
                        StickerInfo info = new StickerInfo();
                        info.alpha = 255;
                        info.isText = true;
                        info.color = ("#000000");
                        addTextViewSticker(info, edtText.getText().toString().trim(), 0);
                        slideUpDown(lnrText, View.INVISIBLE);
                        try {
                            updateToLightActionBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The field is cleared after either path, so the next time the panel opens it
                    // starts empty unless editStickerText prefills it.
                    edtText.setText("");
                    edtText.clearFocus();
                    DialogUtils.hideKeyboard(this);
                }
                break;
            case R.id.mLLAlignment:
                displayView("align");
                break;
            case R.id.mLLColor:
                // A fresh layout manager and colour adapter are installed on each tap, replacing
                // any font adapter that was showing.
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                recyclerView.setAdapter(new ColorPickerAdapter(new ColorPickerAdapter.ColorSelectListener() {
                    @Override
                    public void onIndexChanged(int position) {
                        setcolorStikcer(position, "color");

                    }
                }, this));
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.mLLFont:

                // Fonts live under the private "RawData" folder in a "fonts" subfolder. The
                // downloaded archive goes to the folder named by R.string.zipfolder beside it.
                File zipfolder = new File(String.valueOf(AppUtils.getPrivateFolder(this, "RawData")), getString(R.string.zipfolder));
                File fontsFolder = new File(String.valueOf(AppUtils.getPrivateFolder(this, "RawData")), "fonts");

                boolean is_found = false;
                try {
                    is_found = fontsFolder.exists();
                } catch (Exception e) {
                }

                // With no fonts folder, a download dialog is offered. onDownloadFontComplete
                // clicks this button again once the download finishes.
                if (!is_found) {
                    String zipPath = zipfolder.toString();
                    showMsgDialog(zipPath, "Download stylish Fonts", "http://fonts.example/NewGalleryResource/text.zip");

                } else {
                    // The cached path list is used directly only when the folder holds more than
                    // one file and the list is non-empty. Otherwise LoadFonts scans the folder and
                    // then installs the adapter.
                    if (fontsFolder.exists() && fontsFolder.listFiles().length > 1) {
                        if (ColorPalette.fontPaths != null && ColorPalette.fontPaths.size() > 0) {
                            setFontsAdapter();
                        } else {
                            new LoadFonts().execute();
                        }
                    } else {
                        new LoadFonts().execute();
                    }
                }
                break;
            case R.id.mLLOpacity:
                displayView("alpha");
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setAlignColor(int index) {
        try {
            // All four icons are reset to text_light before the selected one gets colorAccent. An
            // index outside 0–3 leaves all of them unhighlighted.
            ivAlignLeft.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_light)));
            ivAlignRight.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_light)));
            ivAlignCenter.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_light)));
            ivJustified.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_light)));

            if (index == 0)
                ivAlignLeft.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            else if (index == 1)
                ivAlignCenter.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            else if (index == 2)
                ivAlignRight.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            else if (index == 3)
                ivJustified.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current sticker's info into the static editor values and into the
     * customStickerModel snapshot. The snapshot takes the shader and typeface by reference, and
     * textSize, lineSpacing, shadowAlpha and drawable are not part of it, so setOldValue does not
     * restore them.
     */
    private void setAllValue() {
        try {
            if (mStickerView == null || mStickerView.getCurrentSticker() == null)
                return;
            StickerInfo info = mStickerView.getCurrentSticker().info;
            if (info == null)
                return;
            mAlpha = info.alpha;
            mSize = info.textSize;
            rotate = (int) info.rotation;
            mLineSpace = (int) info.lineSpacing;
            mLetterSpace = (int) info.letterSpacing;
            mBlur = info.shadowRadius;
            mShadowAlpha = info.shadowAlpha;
            dx = info.shadowDx;
            dy = info.shadowDy;

            customStickerModel.align = info.align;
            customStickerModel.alpha = info.alpha;
            customStickerModel.hasShadow = info.hasShadow;
            customStickerModel.letterSpacing = info.letterSpacing;
            customStickerModel.r = info.r;
            customStickerModel.isText = info.isText;
            customStickerModel.gradientIndex = info.gradientIndex;
            customStickerModel.textureIndex = info.textureIndex;
            customStickerModel.rotation = info.rotation;
            customStickerModel.shadowRadius = info.shadowRadius;
            customStickerModel.shadowDx = info.shadowDx;
            customStickerModel.shadowDy = info.shadowDy;
            customStickerModel.shadowColor = info.shadowColor;
            customStickerModel.text = info.text;
            customStickerModel.color = info.color;
            customStickerModel.textureShader = info.textureShader;
            customStickerModel.gradientShader = info.gradientShader;
            customStickerModel.typeface = info.typeface;

            Log.e("data===", "==" + customStickerModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the snapshot back into the current sticker's own info object. It then rebuilds the
     * drawable, through the TextView path for text or through replaceDrawableSticker for bitmaps,
     * and applies alpha * 5 to the StickerView.
     */
    private void setOldValue() {
        try {
            Log.e("Old data===", "==" + customStickerModel);
            if (mStickerView.getCurrentSticker() != null) {
                StickerInfo info = mStickerView.getCurrentSticker().info;
                if (info != null) {
                    info = setValue(info);
                    if (info.isText) {
                        TextView textView = AppUtils.createStickerTextView(this, info.text, info);
                        NamedBitmapDrawable namedBitmapDrawable = buildTextViewSticker(textView);
                        Sticker sticker = new DrawableSticker(namedBitmapDrawable);
                        sticker.info = info;
                        mStickerView.replace(sticker, true);
                    } else {
                        replaceDrawableSticker(info);
                    }
                    mStickerView.setAlpha(info.alpha * 5);
                }
            } else {
                Toast.makeText(this, "Please select any sticker first", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the given info in place from customStickerModel and returns that same object.
     */
    private StickerInfo setValue(StickerInfo info) {

        try {
            info.align = customStickerModel.align;
            info.alpha = customStickerModel.alpha;
            info.hasShadow = customStickerModel.hasShadow;
            info.letterSpacing = customStickerModel.letterSpacing;
            info.r = customStickerModel.r;
            info.isText = customStickerModel.isText;
            info.gradientIndex = customStickerModel.gradientIndex;
            info.textureIndex = customStickerModel.textureIndex;
            info.rotation = customStickerModel.rotation;
            info.shadowRadius = customStickerModel.shadowRadius;
            info.shadowDx = customStickerModel.shadowDx;
            info.shadowDy = customStickerModel.shadowDy;
            info.shadowColor = customStickerModel.shadowColor;
            info.text = customStickerModel.text;
            info.color = customStickerModel.color;
            info.textureShader = customStickerModel.textureShader;
            info.gradientShader = customStickerModel.gradientShader;
            info.typeface = customStickerModel.typeface;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private void displayView(String tabName) {
        // Every call first hides all three tool areas and then shows at most one. The names "add",
        // "" and any unknown name leave all of them hidden.
        recyclerView.setVisibility(View.GONE);
        llAlign.setVisibility(View.GONE);
        llAlpha.setVisibility(View.GONE);

        switch (tabName) {
            case "font":
            case "color":
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case "alpha":
                llAlpha.setVisibility(View.VISIBLE);
                break;
            case "align":
                llAlign.setVisibility(View.VISIBLE);
                break;
            case "add":
                break;
            default:
                break;
        }
    }

    public void setAlignment(int alignment) {
        try {
            // The user gets a toast when nothing is selected. A non-text sticker or one without
            // info is ignored silently.
            if (mStickerView.getCurrentSticker() == null) {
                Toast.makeText(this, "Please select any sticker first", Toast.LENGTH_SHORT).show();
                return;
            }

            StickerInfo info = mStickerView.getCurrentSticker().info;
            if (info == null || !info.isText)
                return;
            info.align = alignment;

            try {

                TextView textView = AppUtils.createStickerTextView(this, info.text, info);
                Sticker sticker = new DrawableSticker(buildTextViewSticker(textView));
                sticker.info = info;
                // The sticker is rebuilt from the same info, so only the alignment changes in the
                // rendered text.
                mStickerView.replace(sticker, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextStyle(Typeface mTypeface) {
        try {
            if (mStickerView == null || mStickerView.getCurrentSticker() == null) {
                Toast.makeText(this, "Please select any sticker first", Toast.LENGTH_SHORT).show();
                return;
            }
            StickerInfo info = mStickerView.getCurrentSticker().info;
            if (info == null || !info.isText)
                return;
            // The typeface is stored in info so that later rebuilds, such as a colour or alignment
            // change, keep the chosen font.
            info.typeface = mTypeface;

            TextView textView = AppUtils.createStickerTextView(this, info.text, info);
            Sticker sticker = new DrawableSticker(buildTextViewSticker(textView));
            sticker.info = info;
            mStickerView.replace(sticker, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NamedBitmapDrawable buildTextViewSticker(final TextView textView) {

        // Measuring with UNSPECIFIED specs lets the TextView take its natural size with no width
        // limit. The layout then fixes it at the origin before its drawing cache is captured.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);
        final int measuredW = textView.getMeasuredWidth();
        final int measuredH = textView.getMeasuredHeight();
        textView.layout(0, 0, measuredW, measuredH);
        textView.buildDrawingCache();
        final Bitmap bitmap = textView.getDrawingCache();
        // The captured bitmap is wrapped together with the displayed text.
        return new NamedBitmapDrawable(getResources(), bitmap, textView.getText().toString());
    }

    /**
     * Scans the fonts folder off the UI thread and fills ColorPalette.fontPaths. onPreExecute
     * shows progress and resolves the folder, and onPostExecute hides progress and shows the font
     * list.
     */
    public class LoadFonts extends AsyncTask<Void, Void, Void> {
        public File file;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            DialogUtils.showProgress(WaterMarkActivity.this);
            file = new File(AppUtils.getPrivateFolder(WaterMarkActivity.this, "RawData") + File.separator + "fonts");
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                if (file.exists()) {
                    File[] files = file.listFiles();
                    // Paths are added only when the folder holds more than one file, matching the
                    // check in the mLLFont branch. Each run appends to the shared list without
                    // clearing it.
                    if (files.length > 1) {
                        for (int i = 0; i < files.length; i++) {
                            ColorPalette.fontPaths.add(files[i].getAbsolutePath().toString());
                        }
                    }
                } else {
                    file.exists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogUtils.hideProgress();
            setFontsAdapter();
        }
    }

    private void setFontsAdapter() {
        // Choosing a font applies its Typeface to the current sticker through setTextStyle, which
        // shows a toast when nothing is selected.
        fontAdapter = new FontAdapter(this, ColorPalette.fontPaths, new FontAdapter.FontSelectedListener() {
            @Override
            public void onFontSelected(Typeface mTypeface) {
                try {
                    setTextStyle(mTypeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(fontAdapter);
        displayView("font");
    }

    public void slideUpDown(final View view, int visibility) {

        final Animation animation;
        // The animation is chosen from the view's current visibility, not from the requested one:
        // a hidden view plays bottom_up and a visible one plays bottom_down. The requested
        // visibility is then applied immediately.
        if (!isPanelShown(view)) {
            animation = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
        } else {
            animation = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);
        }
        view.startAnimation(animation);
        view.setVisibility(visibility);
    }

    private boolean isPanelShown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private void saveImage() {

        // Progress is shown at once. The capture runs 200 ms later on a Handler created on the
        // calling thread.
        DialogUtils.showProgress(this);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Icons and the border are turned off and the view is invalidated before
                        // the drawing cache is built, so the controls are left out of the saved
                        // bitmap. The bitmap holds only what mStickerView draws.
                        mStickerView.showIcons = false;
                        mStickerView.showBorder = false;
                        mStickerView.invalidate();
                        mStickerView.setDrawingCacheEnabled(true);
                        mStickerView.buildDrawingCache(true);
                        Bitmap bitmap = Bitmap.createBitmap(mStickerView.getDrawingCache());

                        DialogUtils.hideProgress();
                        mStickerView.setVisibility(View.GONE);


                        // The result goes to ImageViewerActivity if it has a live instance, and
                        // otherwise to PreviewActivity, which is also finished. If neither exists,
                        // the bitmap is not handed anywhere.
                        if (ImageViewerActivity.getInstance() != null)
                            ImageViewerActivity.getInstance().saveEditedImage(bitmap);
                        else if (PreviewActivity.getInstance() != null) {
                            PreviewActivity.getInstance().saveEditedImage(bitmap);
                            PreviewActivity.getInstance().finish();
                        }

                        // In signature mode, the signature screen is closed as well, so both
                        // activities leave the back stack.
                        if (isFromSignature) {
                            if (SignatureActivity.getInstance() != null)
                                SignatureActivity.getInstance().finish();
                            isFromSignature = false;
                        }
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateToDarkActionBar() {
        try {
            // Sets a translucent-black status bar and clears the light-status-bar flag so that the
            // status icons draw light over the open panel.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, (R.color.trans_black)));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateToLightActionBar() {
        try {
            // After 500 ms the status bar goes back to white with dark icons. The change is
            // skipped if the activity is finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        try {
                            getWindow().setStatusBarColor(ContextCompat.getColor(WaterMarkActivity.this, (R.color.white)));
                            View decor = getWindow().getDecorView();
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setcolorStikcer(int position, String type) {
        try {
            // The type string selects the action. "alpha" treats position as seek-bar progress,
            // and any other value treats it as an index into the palette.
            if (type.equalsIgnoreCase("alpha")) {
                mAlpha = position;
                mStickerView.setAlpha(mAlpha * 5);
            } else {
                String[] colorCollection = ColorPalette.getColors();
                // An index at or beyond the palette length, or an empty or null palette, leaves
                // the sticker unchanged.
                if (colorCollection != null && colorCollection.length > 0 && position < colorCollection.length) {
                    ChangeColor(colorCollection[position]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void ChangeColor(String mColor) {
        if (mStickerView == null || mStickerView.getCurrentSticker() == null) {
            Toast.makeText(this, "Please select any sticker first", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mStickerView.getCurrentSticker().info == null)
            return;

        StickerInfo info = mStickerView.getCurrentSticker().info;
        // Resetting the gradient and texture indices and clearing both shaders makes the solid
        // colour the only fill. mChangeShadow would otherwise paint a shader over it.
        info.gradientIndex = 0;
        info.textureIndex = 0;
        info.color = mColor;
        info.gradientShader = null;
        info.textureShader = null;
        if (info.isText) {
            TextView textView = AppUtils.createStickerTextView(this, info.text, info);
            NamedBitmapDrawable namedBitmapDrawable = buildTextViewSticker(textView);
            Sticker sticker = new DrawableSticker(namedBitmapDrawable);
            sticker.info = info;
            mStickerView.replace(sticker, true);
        } else {
            replaceDrawableSticker(info);
        }
    }

    private void showMsgDialog(final String zipfolder, String msg, final String link) {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // The dialog is inflated from a custom layout, and its title is hidden so that only
            // msg shows.
            View view = inflater.inflate(R.layout.dialog_download_progress, null);

            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv = view.findViewById(R.id.tv_msg);
            final TextView tv_progress = view.findViewById(R.id.tv_progress);
            final CustomHorizontalProgresNoNum simpleProgressBar = view.findViewById(R.id.progress);
            final Button btn_ok = view.findViewById(R.id.btn_ok);

            tv_title.setText("");
            tv_title.setVisibility(View.GONE);
            tv.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a network connection, the progress views are shown and the button is
                    // disabled so that the download cannot start twice. FontDownloadTask is given
                    // the link and the zip path, with this activity as its listener.
                    if (DialogUtils.isNetworkAvailable(WaterMarkActivity.this)) {
                        tv_progress.setVisibility(View.VISIBLE);
                        simpleProgressBar.setVisibility(View.VISIBLE);
                        btn_ok.setText("Downloading...");
                        btn_ok.setEnabled(false);
                        btn_ok.setClickable(false);
                        new FontDownloadTask(simpleProgressBar, tv_progress, WaterMarkActivity.this, WaterMarkActivity.this).execute(link, zipfolder);
                    } else {
                        DialogUtils.showMessage(WaterMarkActivity.this, "Enable Internet to start download!");
                    }
                }
            });

            builder1.setView(view);
            alertDialog = builder1.create();
            // A fully transparent window background lets the custom layout's own background show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            alertDialog.setCancelable(true);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadFontComplete() {
        try {
            // Closes the download dialog and clicks the font button again, which now finds the
            // fonts folder and loads the list.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
            mLLFont.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadFontFailed() {
        try {
            // A failed download only closes the dialog, so the next tap on the font button offers
            // the download again.
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
