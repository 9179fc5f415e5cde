package com.obmeren.editor.adjustment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import shared.graphics.filter.ImageFilters;

/**
 * Shows a bitmap through the brightness, contrast and saturation matrix of ImageFilters, the same
 * one the editor bakes in when it saves. Each value runs from -100 to 100. A new bitmap starts at
 * 0, 0, 0 with no filter, since the editor hands in bitmaps that already carry its bakes.
 */
public class AdjustmentView extends AppCompatImageView {
    private float bright;
    private float contrast;
    private float saturation;

    public AdjustmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bright = contrast = saturation = 0;
        clearColorFilter();
        super.setImageBitmap(bm);
    }

    public void setBright(float bright) {
        this.bright = bright;
        applyFilter();
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        applyFilter();
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        applyFilter();
    }

    public float getBright() {
        return bright;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    private void applyFilter() {
        setColorFilter(new ColorMatrixColorFilter(ImageFilters.matrix(bright, contrast, saturation)));
    }
}
