/*
 * Binds the views of PreviewActivity to its fields and routes their clicks to its onViewClicked
 * method. The constructor looks up each required view in the source hierarchy, casts it, and
 * assigns it to the matching target field. Each clickable view is also kept in one of this class's
 * view fields and gets a debouncing listener that forwards the clicked view. unbind reverses this:
 * it clears the target fields, detaches every listener and drops the held views. unbind may run
 * only once per binding.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.jsibbold.zoomage.ZoomageView;

/**
 * The view fields are kept here rather than read back from the activity, so unbind can still reach
 * the listeners after it has nulled the activity's fields.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; unbind treats a null target as proof that the
   * bindings were already cleared.
   */
  public PreviewActivity target;

  /**
   * Each viewXXXX field holds one clickable view from construction until unbind, which removes
   * that view's listener and then nulls the field.
   */
  public View view7f0901a5;

  public View view7f0901b3;

  public View view7f0901ac;

  public View view7f0901b0;

  public View view7f0901a8;

  public View view7f09019a;

  public View view7f090131;

  public View view7f090184;

  public View view7f09018e;

  public View view7f090189;

  public View view7f09018b;

  public View view7f090186;

  /**
   * Binds against the activity window's decor view, so the content view must already be set or the
   * required lookups will not find their views.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names the field and method in its description string, which ButterKnife puts in
    // its failure message when the id is absent from the source hierarchy.
    view = Utils.findRequiredView(source, R.id.mLLCamera, "field 'mLLCamera' and method 'onViewClicked'");
    target.mLLCamera = Utils.castView(view, R.id.mLLCamera, "field 'mLLCamera'", LinearLayout.class);
    view7f0901a5 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs. Every handler
    // passes the raw view, so onViewClicked must tell the buttons apart by id.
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
    view = Utils.findRequiredView(source, R.id.mLLMark, "field 'mLLMark' and method 'onViewClicked'");
    target.mLLMark = Utils.castView(view, R.id.mLLMark, "field 'mLLMark'", LinearLayout.class);
    view7f0901ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLLPDF, "field 'mLLPDF' and method 'onViewClicked'");
    target.mLLPDF = Utils.castView(view, R.id.mLLPDF, "field 'mLLPDF'", LinearLayout.class);
    view7f0901b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLLDone, "field 'mLLDone' and method 'onViewClicked'");
    target.mLLDone = Utils.castView(view, R.id.mLLDone, "field 'mLLDone'", LinearLayout.class);
    view7f0901a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mIvRename, "field 'mIvRename' and method 'onViewClicked'");
    target.mIvRename = Utils.castView(view, R.id.mIvRename, "field 'mIvRename'", ImageView.class);
    view7f09019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two views have no click handler, so no view field keeps them and unbind only nulls
    // their target fields.
    target.myZoomageView = Utils.findRequiredViewAsType(source, R.id.myZoomageView, "field 'myZoomageView'", ZoomageView.class);
    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.mTvFileName, "field 'mTvFileName'", TextView.class);
    // The field name ivBack differs from the id iv_back; both appear as written in the
    // description.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f090131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnContinue, "field 'mBtnContinue' and method 'onViewClicked'");
    target.mBtnContinue = Utils.castView(view, R.id.mBtnContinue, "field 'mBtnContinue'", MaterialButton.class);
    view7f090184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnShare, "field 'mBtnShare' and method 'onViewClicked'");
    target.mBtnShare = Utils.castView(view, R.id.mBtnShare, "field 'mBtnShare'", MaterialButton.class);
    view7f09018e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnMark, "field 'mBtnMark' and method 'onViewClicked'");
    target.mBtnMark = Utils.castView(view, R.id.mBtnMark, "field 'mBtnMark'", MaterialButton.class);
    view7f090189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnPDF, "field 'mBtnPDF' and method 'onViewClicked'");
    target.mBtnPDF = Utils.castView(view, R.id.mBtnPDF, "field 'mBtnPDF'", MaterialButton.class);
    view7f09018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnDone, "field 'mBtnDone' and method 'onViewClicked'");
    target.mBtnDone = Utils.castView(view, R.id.mBtnDone, "field 'mBtnDone'", MaterialButton.class);
    view7f090186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and the field nulled before anything else, so a second unbind call hits
    // the null check and throws.
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops code that runs after unbinding from reaching stale
    // views.
    target.mLLCamera = null;
    target.mLLShare = null;
    target.mLLMark = null;
    target.mLLPDF = null;
    target.mLLDone = null;
    target.mIvRename = null;
    target.myZoomageView = null;
    target.mTvFileName = null;
    target.ivBack = null;
    target.mBtnContinue = null;
    target.mBtnShare = null;
    target.mBtnMark = null;
    target.mBtnPDF = null;
    target.mBtnDone = null;

    // Removing each listener also drops the anonymous class that holds a reference to target.
    view7f0901a5.setOnClickListener(null);
    view7f0901a5 = null;
    view7f0901b3.setOnClickListener(null);
    view7f0901b3 = null;
    view7f0901ac.setOnClickListener(null);
    view7f0901ac = null;
    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
    view7f0901a8.setOnClickListener(null);
    view7f0901a8 = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
    view7f090131.setOnClickListener(null);
    view7f090131 = null;
    view7f090184.setOnClickListener(null);
    view7f090184 = null;
    view7f09018e.setOnClickListener(null);
    view7f09018e = null;
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
    view7f09018b.setOnClickListener(null);
    view7f09018b = null;
    view7f090186.setOnClickListener(null);
    view7f090186 = null;
  }
}
