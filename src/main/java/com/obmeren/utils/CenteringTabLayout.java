package com.obmeren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * Scrollable TabLayout whose tab strip is padded by half the free width on each side, so every
 * tab, the first and last included, can scroll to the centre when it is selected.
 */
public class CenteringTabLayout extends TabLayout {
    private boolean recentre;

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (strip.getChildCount() > 0) {
            int start = Math.max(0, (getWidth() - strip.getChildAt(0).getWidth()) / 2);
            int end = Math.max(0, (getWidth() - strip.getChildAt(strip.getChildCount() - 1).getWidth()) / 2);
            if (strip.getPaddingLeft() != start || strip.getPaddingRight() != end) {
                strip.setPadding(start, 0, end, 0);
                recentre = true;
            } else if (recentre && getSelectedTabPosition() >= 0) {
                // The tabs moved with the new padding, so the selected one is scrolled back to
                // the centre once they are laid out again.
                recentre = false;
                setScrollPosition(getSelectedTabPosition(), 0f, false);
            }
        }
    }
}
