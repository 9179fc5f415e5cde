// Stand-in for the AVLoadingIndicatorView library (com.wang.avi.AVLoadingIndicatorView): a plain loading indicator,
// an arc that turns while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub ignores the library's indicatorName and indicatorColor attributes, which choose shape
 * and color, and always draws a white arc.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float turn = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, turn, 270, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
