/*
 * Connects AdjustActivity's view fields and its click handler to the inflated layout, as a
 * ButterKnife Unbinder. The constructor looks up each view by id, casts it to the field's type and
 * assigns it to the activity. The five clickable views also get a debouncing listener that
 * forwards to onViewClicked, and they are kept in fields here. unbind reverses this: it nulls
 * every activity field, then detaches and drops the kept listeners. Every lookup is required, so
 * the activity's layout must already be set when this is constructed.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hoanganhtuan95ptit.library.TwoLineSeekBar;
import com.obmeren.editor.adjustment.AdjustmentView;
import com.wang.avi.AVLoadingIndicatorView;

public class AdjustActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public AdjustActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it; the four fields below serve the
   * same purpose.
   */
  public View lnrAdjustClickView;

  public View lnrRotateClickView;

  public View lnrResetClickView;

  public View ivCloseClickView;

  public View ivSaveClickView;

  /**
   * Binds against the window's decor view, so this must run after the content view is set.
   */
  public AdjustActivity_ViewBinding(AdjustActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdjustActivity_ViewBinding(final AdjustActivity target, View source) {
    this.target = target;

    // The findRequired calls throw with the quoted field description when the id is missing or the
    // view has another type.
    target.ivAdjust = Utils.findRequiredViewAsType(source, R.id.iv_adjust, "field 'ivAdjust'", ImageView.class);
    target.tvAdjust = Utils.findRequiredViewAsType(source, R.id.tv_adjust, "field 'tvAdjust'", TextView.class);
    View view;
    // One lookup serves both the field cast and the listener, so the click target is the same view
    // the field holds.
    view = Utils.findRequiredView(source, R.id.lnr_adjust, "field 'lnrAdjust' and method 'onViewClicked'");
    target.lnrAdjust = Utils.castView(view, R.id.lnr_adjust, "field 'lnrAdjust'", LinearLayout.class);
    lnrAdjustClickView = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after the current click, so a burst of taps calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
    target.tvRotate = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'tvRotate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnr_rotate, "field 'lnrRotate' and method 'onViewClicked'");
    target.lnrRotate = Utils.castView(view, R.id.lnr_rotate, "field 'lnrRotate'", LinearLayout.class);
    lnrRotateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivReset = Utils.findRequiredViewAsType(source, R.id.iv_reset, "field 'ivReset'", ImageView.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnr_reset, "field 'lnrReset' and method 'onViewClicked'");
    target.lnrReset = Utils.castView(view, R.id.lnr_reset, "field 'lnrReset'", LinearLayout.class);
    lnrResetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onViewClicked'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'iv_save' and method 'onViewClicked'");
    target.iv_save = Utils.castView(view, R.id.iv_save, "field 'iv_save'", ImageView.class);
    ivSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are plain field bindings with no listener.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.adjustView = Utils.findRequiredViewAsType(source, R.id.adjustView, "field 'adjustView'", AdjustmentView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", AVLoadingIndicatorView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.tvProcess, "field 'tvProcess'", TextView.class);
    target.llProcess = Utils.findRequiredViewAsType(source, R.id.llProcess, "field 'llProcess'", LinearLayout.class);
    target.seekBarSaturation = Utils.findRequiredViewAsType(source, R.id.seekBar_saturation, "field 'seekBarSaturation'", TwoLineSeekBar.class);
    target.seekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seekBar_brightness, "field 'seekBarBrightness'", TwoLineSeekBar.class);
    target.seekBarContrast = Utils.findRequiredViewAsType(source, R.id.seekBar_contrast, "field 'seekBarContrast'", TwoLineSeekBar.class);
    target.lnrEditOptions = Utils.findRequiredViewAsType(source, R.id.lnr_edit_options, "field 'lnrEditOptions'", LinearLayout.class);
    target.rl_image = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rl_image'", RelativeLayout.class);
    target.lnrAdjustOptions = Utils.findRequiredViewAsType(source, R.id.lnr_adjustOptions, "field 'lnrAdjustOptions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Throws if the bindings are already cleared; otherwise it clears the target first, so any
    // later call fails.
    AdjustActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdjust = null;
    target.tvAdjust = null;
    target.lnrAdjust = null;
    target.ivRotate = null;
    target.tvRotate = null;
    target.lnrRotate = null;
    target.ivReset = null;
    target.tvReset = null;
    target.lnrReset = null;
    target.iv_close = null;
    target.iv_save = null;
    target.header = null;
    target.adjustView = null;
    target.ivLoading = null;
    target.tvAction = null;
    target.tvProcess = null;
    target.llProcess = null;
    target.seekBarSaturation = null;
    target.seekBarBrightness = null;
    target.seekBarContrast = null;
    target.lnrEditOptions = null;
    target.rl_image = null;
    target.lnrAdjustOptions = null;

    // Listeners are removed from the kept views so they no longer call into the finished activity.
    lnrAdjustClickView.setOnClickListener(null);
    lnrAdjustClickView = null;
    lnrRotateClickView.setOnClickListener(null);
    lnrRotateClickView = null;
    lnrResetClickView.setOnClickListener(null);
    lnrResetClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
    ivSaveClickView.setOnClickListener(null);
    ivSaveClickView = null;
  }
}
