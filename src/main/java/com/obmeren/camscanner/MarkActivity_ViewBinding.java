/*
 * Connects MarkActivity's three view fields to its inflated layout and sends clicks on iv_close
 * and iv_save through debounced listeners to MarkActivity.onViewClicked. unbind clears the fields
 * and listeners once, using the nulled target to reject a second call.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MarkActivity_ViewBinding implements Unbinder {
  public MarkActivity target;

  /**
   * Kept so unbind can remove the listener after target.ivClose has been nulled.
   */
  public View ivCloseView;

  public View ivSaveView;

  public MarkActivity_ViewBinding(MarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MarkActivity_ViewBinding(final MarkActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mIvImage is only looked up; it has no listener and no saved view.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.mIvImage, "field 'mIvImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MarkActivity target = this.target;
    // A repeat call stops here, before the already-null view fields would be dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivSave = null;
    target.mIvImage = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
