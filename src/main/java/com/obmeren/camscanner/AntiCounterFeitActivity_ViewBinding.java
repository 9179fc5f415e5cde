/*
 * Binds AntiCounterFeitActivity's annotated fields to views in its layout in ButterKnife's
 * generated style. The constructor looks up each required view by id under source, which by
 * default is the activity's decor view, casts it to the field's type and stores it on target. The
 * six views clicked through onViewClicked also get a debouncing listener and are kept in fields,
 * so unbind can detach them. unbind clears every field and listener and works only once; a second
 * call throws IllegalStateException.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AntiCounterFeitActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  public AntiCounterFeitActivity target;

  /**
   * This field and the five after it hold, in order, the iv_close, iv_save, mLLEditContent,
   * mLLShare, iv_textClose and iv_textdone views, so unbind can remove their click listeners.
   */
  public View view7f090137;

  public View view7f090141;

  public View view7f0901a9;

  public View view7f0901b3;

  public View view7f090144;

  public View view7f090145;

  public AntiCounterFeitActivity_ViewBinding(AntiCounterFeitActivity target) {
    // Searches the decor view, so it must run after the activity has set its content view, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AntiCounterFeitActivity_ViewBinding(final AntiCounterFeitActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the view is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view7f090137 = view;
    // Forwards to onViewClicked, which branches on the view id. The debouncing base class drops a
    // repeat click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    view7f090141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one call and aren't kept in a field of
    // their own.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.mIvImage, "field 'mIvImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mLLEditContent, "field 'mLLEditContent' and method 'onViewClicked'");
    target.mLLEditContent = Utils.castView(view, R.id.mLLEditContent, "field 'mLLEditContent'", LinearLayout.class);
    view7f0901a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLLShare, "field 'mLLShare' and method 'onViewClicked'");
    target.mLLShare = Utils.castView(view, R.id.mLLShare, "field 'mLLShare'", LinearLayout.class);
    view7f0901b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_textClose, "field 'ivTextClose' and method 'onViewClicked'");
    target.ivTextClose = Utils.castView(view, R.id.iv_textClose, "field 'ivTextClose'", ImageView.class);
    view7f090144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_textdone, "field 'ivTextdone' and method 'onViewClicked'");
    target.ivTextdone = Utils.castView(view, R.id.iv_textdone, "field 'ivTextdone'", ImageView.class);
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edt_text, "field 'edtText'", EditText.class);
    target.lnrText = Utils.findRequiredViewAsType(source, R.id.lnr_text, "field 'lnrText'", LinearLayout.class);
    target.mSeekAlpha = Utils.findRequiredViewAsType(source, R.id.mSeekAlpha, "field 'mSeekAlpha'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    AntiCounterFeitActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivSave = null;
    target.header = null;
    target.mIvImage = null;
    target.mLLEditContent = null;
    target.mLLShare = null;
    target.rlImage = null;
    target.ivTextClose = null;
    target.ivTextdone = null;
    target.edtText = null;
    target.lnrText = null;
    target.mSeekAlpha = null;

    // Removes each stored listener and then drops the view reference, so the binding keeps no
    // views and no link back to target.
    view7f090137.setOnClickListener(null);
    view7f090137 = null;
    view7f090141.setOnClickListener(null);
    view7f090141 = null;
    view7f0901a9.setOnClickListener(null);
    view7f0901a9 = null;
    view7f0901b3.setOnClickListener(null);
    view7f0901b3 = null;
    view7f090144.setOnClickListener(null);
    view7f090144 = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
  }
}
