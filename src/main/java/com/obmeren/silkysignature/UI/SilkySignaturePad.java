package com.obmeren.silkysignature.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import svg.geometry.CubicBezier;
import svg.geometry.CurveSegment;
import svg.geometry.TimedPoint;
import ui.paint.PaintHolder;

/**
 * Signature pad. Each run of four touch points gives a cubic Bezier between the middle two; the
 * stroke gets thinner as the pen moves faster, between the minimum and maximum width (in dp).
 * Strokes are drawn into a transparent bitmap.
 */
public class SilkySignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * Share of the new velocity against the last one; smooths sudden width changes.
     */
    private static final float VELOCITY_WEIGHT = 0.9f;

    private final List<TimedPoint> points = new ArrayList<>();
    private final PaintHolder paintHolder = new PaintHolder();
    private final RectF inkBounds = new RectF();
    private final float density;
    private float minWidth;
    private float maxWidth;
    private float lastVelocity;
    private float lastWidth;
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    private OnSignedListener onSignedListener;

    public SilkySignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        minWidth = 3 * density;
        maxWidth = 7 * density;
        Paint paint = paintHolder.paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    public void setPenColor(int color) {
        paintHolder.paint.setColor(color);
    }

    public void setMinWidth(float minWidthDp) {
        minWidth = minWidthDp * density;
    }

    public void setMaxWidth(float maxWidthDp) {
        maxWidth = maxWidthDp * density;
    }

    public void setOnSignedListener(OnSignedListener listener) {
        onSignedListener = listener;
    }

    public void clear() {
        points.clear();
        signatureBitmap = null;
        signatureCanvas = null;
        inkBounds.setEmpty();
        if (onSignedListener != null) {
            onSignedListener.onClear();
        }
        invalidate();
    }

    /**
     * The drawn strokes cut to their bounds on a transparent background, or null when nothing is
     * drawn.
     */
    public Bitmap getTransparentSignatureBitmap() {
        RectF bounds = new RectF(inkBounds);
        if (signatureBitmap == null || !bounds.intersect(0, 0, signatureBitmap.getWidth(), signatureBitmap.getHeight())) {
            return null;
        }
        int left = (int) bounds.left;
        int top = (int) bounds.top;
        return Bitmap.createBitmap(signatureBitmap, left, top,
                Math.max(1, (int) Math.ceil(bounds.right) - left), Math.max(1, (int) Math.ceil(bounds.bottom) - top));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                points.clear();
                lastVelocity = 0;
                lastWidth = (minWidth + maxWidth) / 2;
                addPoint(event.getX(), event.getY());
                if (onSignedListener != null) {
                    onSignedListener.onStartSigning();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addPoint(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onSignedListener != null) {
                    onSignedListener.onSigned();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, null);
        }
    }

    private TimedPoint timedPoint(float x, float y) {
        TimedPoint point = new TimedPoint();
        point.x = x;
        point.y = y;
        point.timestamp = System.currentTimeMillis();
        return point;
    }

    /**
     * The first point of a stroke is taken twice, so the first curve starts at it. From the
     * fourth point on, the curve between the 2nd and 3rd buffered points is drawn and the oldest
     * point dropped.
     */
    private void addPoint(float x, float y) {
        points.add(timedPoint(x, y));
        if (points.size() == 1) {
            points.add(timedPoint(x, y));
        }
        if (points.size() > 3) {
            CubicBezier curve = new CubicBezier();
            curve.p0 = points.get(1);
            curve.p1 = controlPoints(points.get(0), points.get(1), points.get(2)).end;
            curve.p2 = controlPoints(points.get(1), points.get(2), points.get(3)).start;
            curve.p3 = points.get(2);
            long time = Math.max(1, curve.p3.timestamp - curve.p0.timestamp);
            float velocity = (float) Math.hypot(curve.p3.x - curve.p0.x, curve.p3.y - curve.p0.y) / time;
            velocity = VELOCITY_WEIGHT * velocity + (1 - VELOCITY_WEIGHT) * lastVelocity;
            float newWidth = Math.max(maxWidth / (velocity + 1), minWidth);
            drawCurve(curve, lastWidth, newWidth);
            lastVelocity = velocity;
            lastWidth = newWidth;
            points.remove(0);
        }
    }

    /**
     * Control points around s2 for a smooth join of the segments s1-s2 and s2-s3: the line
     * through the two segment midpoints, shifted so that it passes through s2.
     */
    private CurveSegment controlPoints(TimedPoint s1, TimedPoint s2, TimedPoint s3) {
        float m1x = (s1.x + s2.x) / 2, m1y = (s1.y + s2.y) / 2;
        float m2x = (s2.x + s3.x) / 2, m2y = (s2.y + s3.y) / 2;
        float l1 = (float) Math.hypot(s1.x - s2.x, s1.y - s2.y);
        float l2 = (float) Math.hypot(s2.x - s3.x, s2.y - s3.y);
        float k = l1 + l2 == 0 ? 0 : l2 / (l1 + l2);
        float cx = m2x + (m1x - m2x) * k, cy = m2y + (m1y - m2y) * k;
        CurveSegment segment = new CurveSegment();
        segment.start = timedPoint(m1x + s2.x - cx, m1y + s2.y - cy);
        segment.end = timedPoint(m2x + s2.x - cx, m2y + s2.y - cy);
        return segment;
    }

    /**
     * Draws the curve as a dot per pixel of its length, the width moving from startWidth to
     * endWidth.
     */
    private void drawCurve(CubicBezier curve, float startWidth, float endWidth) {
        if (signatureBitmap == null) {
            signatureBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            signatureCanvas = new Canvas(signatureBitmap);
        }
        Paint paint = paintHolder.paint;
        int steps = (int) Math.ceil(length(curve));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : (float) i / steps;
            float x = (float) curve.interpolate(t, curve.p0.x, curve.p1.x, curve.p2.x, curve.p3.x);
            float y = (float) curve.interpolate(t, curve.p0.y, curve.p1.y, curve.p2.y, curve.p3.y);
            float width = startWidth + t * t * t * (endWidth - startWidth);
            paint.setStrokeWidth(width);
            signatureCanvas.drawPoint(x, y, paint);
            inkBounds.union(x - width / 2, y - width / 2, x + width / 2, y + width / 2);
        }
        invalidate();
    }

    /**
     * Length of the curve, summed over ten straight pieces.
     */
    private float length(CubicBezier curve) {
        float length = 0;
        float px = curve.p0.x, py = curve.p0.y;
        for (int i = 1; i <= 10; i++) {
            float t = i / 10f;
            float x = (float) curve.interpolate(t, curve.p0.x, curve.p1.x, curve.p2.x, curve.p3.x);
            float y = (float) curve.interpolate(t, curve.p0.y, curve.p1.y, curve.p2.y, curve.p3.y);
            length += (float) Math.hypot(x - px, y - py);
            px = x;
            py = y;
        }
        return length;
    }
}
