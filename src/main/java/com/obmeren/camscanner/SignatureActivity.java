/*
 * Lets the user draw a signature with a chosen pen colour and stroke width, then hands the drawing
 * on for placement. initView wires three controls to the pad: the colour list, the width bar and
 * the signing listener that shows or hides the hint. onViewClicked then handles close, clear and
 * save. The static activity field exposes the open instance through getInstance, and onDestroy
 * clears it only while it still points at this instance.
 */
package com.obmeren.camscanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ColorPickerAdapter;
import app.files.base.BaseActivity;

import com.obmeren.silkysignature.UI.SilkySignaturePad;

import download.font.ColorPalette;

/**
 * Signature screen for the image in the "uri" extra. Save puts the signature into the static
 * signatureBitmap and opens WaterMarkActivity to place it; this screen stays open until
 * WaterMarkActivity finishes it.
 */
public class SignatureActivity extends BaseActivity {
    /**
     * Null when save is pressed with nothing drawn, because the pad returns null for an empty
     * drawing.
     */
    public static Bitmap signatureBitmap;
    public static SignatureActivity activity;

    public ImageView ivClose;
    public ImageView ivSave;
    public RelativeLayout header;
    public SilkySignaturePad signaturePad;
    public AppCompatSeekBar seekbarWidth;
    public RecyclerView recyclerView;
    public ImageView ivClear;
    public RelativeLayout rlImage;
    public TextView mTvHint;

    public String mURI;

    public static SignatureActivity getInstance() {
        return activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        activity = this;
        // Passed on unchanged on save; null if the extra was not set.
        mURI = getIntent().getStringExtra("uri");
        final ColorPickerAdapter colorAdapter = new ColorPickerAdapter(new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onIndexChanged(int position) {
                // The position indexes the same palette array that gives the initial pen colour.
                signaturePad.setPenColor(Color.parseColor(ColorPalette.getColors()[position]));
            }
        }, this);
        // The pen starts in the colour the list shows as selected.
        signaturePad.setPenColor(Color.parseColor(ColorPalette.getColors()[colorAdapter.selectedIndex]));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

        // The bar gives the widest stroke in dp; the thinnest, for fast strokes, is half of it.
        seekbarWidth.setMax(20);
        seekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress runs 0 to 20, so the maximum width is 1 to 21 dp; the +1 keeps it above
                // zero even at progress 0.
                signaturePad.setMaxWidth(progress + 1);
                signaturePad.setMinWidth((progress + 1) / 2f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached so the change reaches the pad: progress 6 gives a
        // maximum of 7 dp and a minimum of 3.5 dp.
        seekbarWidth.setProgress(6);

        // The hint stays hidden from the first touch until the pad is cleared.
        signaturePad.setOnSignedListener(new SilkySignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mTvHint.setVisibility(View.GONE);
            }

            @Override
            public void onSigned() {
                mTvHint.setVisibility(View.GONE);
            }

            @Override
            public void onClear() {
                mTvHint.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_clear:
                signaturePad.clear();
                break;
            case R.id.iv_save:
                // Opens WaterMarkActivity even when this is null.
                signatureBitmap = signaturePad.getTransparentSignatureBitmap();
                Intent intent = new Intent(this, WaterMarkActivity.class);
                intent.putExtra("uri", mURI);
                intent.putExtra("isFromSignature", true);
                openIntent(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the field; clearing it unconditionally would
        // drop that reference.
        if (activity == this) {
            activity = null;
        }
    }
}
