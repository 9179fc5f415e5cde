package com.obmeren.backdroplibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import app.files.backdrop.BackdropController;
import app.files.backdrop.BackdropStateListener;

/**
 * Holds two children: the back view (child 0) and the front layer (child 1) that slides down over
 * it. The screen sets the toolbar and interpolator and builds the controller from these fields.
 */
public class BackdropContainer extends FrameLayout {
    public Context context;
    public Toolbar toolbar;
    public Drawable menuIcon;
    public Drawable closeIcon;
    public Interpolator interpolator;
    /**
     * Starts at the screen height; the screen subtracts the part of the front layer that stays
     * in view.
     */
    public int dropHeight;
    public int duration = 300;
    public BackdropController backdropController;
    public BackdropStateListener stateListener;

    public BackdropContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        menuIcon = new DrawerArrowDrawable(context);
        closeIcon = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material);
        dropHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public View getBackview() {
        return getChildAt(0);
    }

    public void setOnStateListener(BackdropStateListener listener) {
        stateListener = listener;
    }

    /**
     * Slides the front layer back up if it is down.
     */
    public void closeBackView() {
        if (backdropController != null && backdropController.isDropped) {
            backdropController.setDropped(false);
        }
    }
}
