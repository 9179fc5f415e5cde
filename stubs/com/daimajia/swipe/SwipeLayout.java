// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe:library) SwipeLayout: a row whose surface (its last
// child) slides left, by a horizontal drag or by open/close, to show the bottom view added for the right edge.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** The app drags from the right edge only. */
    public enum DragEdge {
        Right
    }

    /** PullOut: the bottom view slides in with the surface. LayDown: it lies still under the surface. */
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private View bottomView;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /** Surface offset: 0 closed, -(bottom view width) open. */
    private float offset;
    private float downX, downY, downOffset;
    private boolean dragging;
    /** Where the surface rests: open or closed. */
    private boolean opened;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The edge is ignored and the child is only recorded as the bottom view, so it must already be
     * a child of this layout; the library's addDrag adds the child to the layout for the given
     * edge.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        bottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        position();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open(boolean smooth, boolean notify) {
        slideTo(true, smooth, notify);
    }

    public void close(boolean smooth, boolean notify) {
        slideTo(false, smooth, notify);
    }

    private int openWidth() {
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null) {
            int width = right - left;
            bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
            if (!dragging && (animator == null || !animator.isRunning())) {
                offset = opened ? -openWidth() : 0;
            }
            position();
        }
    }

    private void applyOffset(float value) {
        offset = value;
        position();
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, (int) value, 0);
        }
    }

    private void position() {
        View surface = getSurfaceView();
        if (surface != null && surface != bottomView) {
            surface.setTranslationX(offset);
        }
        if (bottomView != null) {
            bottomView.setTranslationX(showMode == ShowMode.PullOut ? openWidth() + offset : 0);
        }
    }

    private void slideTo(final boolean opening, boolean smooth, final boolean notify) {
        if (animator != null) {
            animator.cancel();
        }
        opened = opening;
        float target = opening ? -openWidth() : 0;
        if (notify) {
            for (SwipeListener listener : listeners) {
                if (opening) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
        }
        if (!smooth) {
            applyOffset(target);
            settled(opening, notify);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settled(opening, notify);
                }
            }
        });
        animator.start();
    }

    private void settled(boolean opened, boolean notify) {
        if (notify) {
            for (SwipeListener listener : listeners) {
                if (opened) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || bottomView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || bottomView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                dragging = dragging || Math.abs(event.getX() - downX) > touchSlop;
                if (dragging) {
                    applyOffset(Math.max(-openWidth(), Math.min(0, downOffset + event.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                for (SwipeListener listener : listeners) {
                    listener.onHandRelease(this, xvel, velocityTracker.getYVelocity());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // a fling decides; otherwise the nearer end
                    if (xvel < -1000 || (xvel <= 1000 && offset < -openWidth() / 2f)) {
                        open(true, true);
                    } else {
                        close(true, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = offset;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }
}
