/*
 * Connects the signature screen's layout to the fields of a SignatureActivity and sends taps on
 * the close, save and clear icons to its onViewClicked method. The constructor looks up each
 * required view under one root view, stores it into the activity, and also keeps the three
 * clickable views in its own fields. unbind later nulls the activity's fields and detaches those
 * three listeners, and it may run only once per binding.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmeren.silkysignature.UI.SilkySignaturePad;

public class SignatureActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here is what makes a second unbind
     * throw.
     */
    public SignatureActivity target;

    /**
     * The clickable views are kept here as well as in the activity, so that unbind can still reach
     * them to remove their listeners after the activity's fields are nulled.
     */
    public View ivCloseView;
    public View ivSaveView;
    public View ivClearView;

    public SignatureActivity_ViewBinding(SignatureActivity target) {
        // Searches the whole window from its decor view, so the activity's content view must
        // already be set when this runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException quoting this description if the id is not found under
        // source; castView also throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener drops a repeat tap that arrives before its reset runs on the
        // next main-thread pass, so a quick double tap on save reaches onViewClicked once.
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
        // Views bound only as fields get no listener; findRequiredViewAsType does in one call the
        // lookup and the type check that the clickable views do in two.
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signature_pad, "field 'signaturePad'", SilkySignaturePad.class);
        target.seekbarWidth = Utils.findRequiredViewAsType(source, R.id.seekbarWidth, "field 'seekbarWidth'", AppCompatSeekBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        ivClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.mTvHint, "field 'mTvHint'", TextView.class);
    }

    @Override
    public void unbind() {
        SignatureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later call fails at the check above.
        this.target = null;

        target.ivClose = null;
        target.ivSave = null;
        target.header = null;
        target.signaturePad = null;
        target.seekbarWidth = null;
        target.recyclerView = null;
        target.ivClear = null;
        target.rlImage = null;
        target.mTvHint = null;

        // Each listener holds the activity through its captured target, so detaching it drops that
        // reference along with the stored view.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivSaveView.setOnClickListener(null);
        ivSaveView = null;
        ivClearView.setOnClickListener(null);
        ivClearView = null;
    }
}
