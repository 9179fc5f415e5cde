// Stand-in for the TwoLineSeekBar library (com.hoanganhtuan95ptit.library.TwoLineSeekBar): a horizontal bar whose value
// runs from start to end in steps; the line between the circle value's mark and the thumb is drawn in a second colour.
package com.hoanganhtuan95ptit.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {

    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }

    public interface OnSeekDownListener {
        void onSeekDown();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int start = 0, end = 100, circle = 0;
    private float step = 1f;
    private float value;
    private OnSeekChangeListener changeListener;
    private OnSeekDownListener downListener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(Color.DKGRAY);
        activePaint.setStrokeWidth(3 * density);
    }

    public void setSeekLength(int startValue, int endValue, int circleValue, float step) {
        start = startValue;
        end = endValue;
        circle = circleValue;
        this.step = step;
        setValue(value);
    }

    /** Puts the thumb back on the circle value's mark. */
    public void reset() {
        setValue(circle);
    }

    /** Sets the value, rounded to a step and kept within start..end, and tells the change listener. */
    public void setValue(float value) {
        float steps = Math.round((value - start) / step);
        this.value = Math.max(start, Math.min(end, start + steps * step));
        if (changeListener != null) {
            changeListener.onSeekChanged(this.value, step);
        }
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekDownListener(OnSeekDownListener listener) {
        downListener = listener;
    }

    private float xOf(float v) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return getPaddingLeft() + thumbRadius + width * (v - start) / (end - start);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(xOf(start), y, xOf(end), y, trackPaint);
        canvas.drawLine(xOf(circle), y, xOf(value), y, activePaint);
        canvas.drawCircle(xOf(circle), y, thumbRadius / 3, activePaint);
        canvas.drawCircle(xOf(value), y, thumbRadius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        float touched = start + (end - start) * (event.getX() - getPaddingLeft() - thumbRadius) / width;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (downListener != null) {
                    downListener.onSeekDown();
                }
                setValue(touched);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(touched);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onSeekStopped(value, step);
                }
                return true;
            default:
                return true;
        }
    }
}
