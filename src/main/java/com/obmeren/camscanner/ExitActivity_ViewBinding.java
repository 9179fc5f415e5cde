/*
 * Binds ExitActivity's thanks TextView from the window's decor view and releases it in unbind().
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ExitActivity_ViewBinding implements Unbinder {
    public ExitActivity target;

    public ExitActivity_ViewBinding(ExitActivity exitActivity) {
        this(exitActivity, exitActivity.getWindow().getDecorView());
    }

    /**
     * Fails immediately if R.id.tv_thanks is missing or is not a TextView.
     */
    public ExitActivity_ViewBinding(ExitActivity exitActivity, View source) {
        this.target = exitActivity;
        exitActivity.tvThanks = Utils.findRequiredViewAsType(source, R.id.tv_thanks, "field 'tvThanks'", TextView.class);
    }

    /**
     * A second unbind() finds the target already null and throws.
     */
    @Override
    public void unbind() {
        ExitActivity exitActivity = this.target;
        if (exitActivity != null) {
            this.target = null;
            exitActivity.tvThanks = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
