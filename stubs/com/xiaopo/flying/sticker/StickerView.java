// Stand-in for the xiaopo sticker library's com.xiaopo.flying.sticker.StickerView, as the app's modified copy has it:
// public mutable flags showBorder and showIcons (corner icons) and the listener's onStickerEdit. Stickers are drawn over the
// children; a touch picks the top sticker under it, a drag moves it, two fingers or the bottom-right icon scale it;
// the other icons delete (top left), edit (top right) and flip (bottom left) the current sticker.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * This stub moves and scales stickers but never turns them, unlike the library, whose two-finger
 * gesture and zoom icon also rotate the current sticker; its icons are plain grey circles with a
 * text glyph rather than the library's icon drawables.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerEdit(Sticker sticker);
    }

    /** Whether the current sticker's border is drawn. */
    public boolean showBorder = true;
    /** Whether the current sticker's corner icons are drawn and answer touches. */
    public boolean showIcons = true;

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3;
    private static final String[] ICONS = {"\u00d7", "\u270e", "\u21c4", "\u2921"};

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private OnStickerOperationListener listener;
    private Sticker current;
    private int mode = NONE;
    private float downX, downY, pivotX, pivotY, startDistance;
    private boolean moved;
    private Sticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        iconPaint.setColor(Color.DKGRAY);
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setTextSize(14 * density);
        glyphPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    private void tell(Consumer<OnStickerOperationListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }

    /** Adds the sticker on top, centred and shrunk to fit the view, and makes it the current one. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (isLaidOut()) {
            center(sticker);
        } else {
            post(() -> {
                center(sticker);
                invalidate();
            });
        }
        tell(l -> l.onStickerAdded(sticker));
        invalidate();
    }

    private void center(Sticker sticker) {
        // A new sticker is shrunk only as far as needed to fit the whole view and is never
        // enlarged, unlike the library, which scales it to half the factor that fits the view and
        // so may enlarge a small one.
        float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.setMatrix(matrix);
    }

    /**
     * Puts the sticker in the current one's place. With needStayState it takes over the current one's matrix (place,
     * scale, turn) and its two flips; otherwise it is centred like a new one.
     */
    public boolean replace(Sticker sticker, boolean needStayState) {
        if (current == null) {
            return false;
        }
        if (needStayState) {
            sticker.setMatrix(current.getMatrix());
            sticker.setFlippedHorizontally(current.isFlippedHorizontally()).setFlippedVertically(current.isFlippedVertically());
        } else {
            center(sticker);
        }
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
        return true;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** The current sticker's opacity, 0..255. */
    public void setAlpha(int alpha) {
        if (current != null) {
            current.setAlpha(alpha);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null) {
            return;
        }
        float[] c = current.getMappedCorners();
        if (showBorder) {
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, linePaint);
        }
        if (showIcons) {
            float textOffset = (glyphPaint.descent() + glyphPaint.ascent()) / 2f;
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(c[2 * i], c[2 * i + 1], iconRadius, iconPaint);
                canvas.drawText(ICONS[i], c[2 * i], c[2 * i + 1] - textOffset, glyphPaint);
            }
        }
    }

    /** The icon of the current sticker under the point (0 delete, 1 edit, 2 flip, 3 zoom), or -1. */
    private int iconAt(float x, float y) {
        if (current != null && showIcons) {
            float[] c = current.getMappedCorners();
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= iconRadius) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (iconAt(event.getX(), event.getY()) >= 0 || stickerAt(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    downMatrix.set(current.getMatrix());
                    pivotX = (event.getX(0) + event.getX(1)) / 2f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2f;
                    startDistance = spacing(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchUp(event);
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    private boolean touchDown(float x, float y) {
        downX = x;
        downY = y;
        moved = false;
        final Sticker sticker = current;
        int icon = iconAt(x, y);
        if (icon == 0) {
            stickers.remove(sticker);
            current = null;
            tell(l -> l.onStickerDeleted(sticker));
        } else if (icon == 1) {
            tell(l -> l.onStickerEdit(sticker));
        } else if (icon == 2) {
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            tell(l -> l.onStickerFlipped(sticker));
        } else if (icon == 3) {
            mode = ZOOM;
            downMatrix.set(sticker.getMatrix());
            float[] center = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
            downMatrix.mapPoints(center);
            pivotX = center[0];
            pivotY = center[1];
            startDistance = (float) Math.hypot(x - pivotX, y - pivotY);
        } else {
            current = stickerAt(x, y);
            if (current != null) {
                mode = DRAG;
                downMatrix.set(current.getMatrix());
                final Sticker touched = current;
                tell(l -> l.onStickerTouchedDown(touched));
            }
        }
        invalidate();
        return current != null || icon >= 0;
    }

    private void move(MotionEvent event) {
        Matrix matrix = new Matrix(downMatrix);
        if (mode == DRAG) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            moved = moved || Math.hypot(dx, dy) > touchSlop;
            if (!moved) {
                return;
            }
            matrix.postTranslate(dx, dy);
        } else if (mode == ZOOM || (mode == PINCH && event.getPointerCount() >= 2)) {
            float distance = mode == ZOOM ? (float) Math.hypot(event.getX() - pivotX, event.getY() - pivotY) : spacing(event);
            if (startDistance == 0) {
                return;
            }
            moved = true;
            matrix.postScale(distance / startDistance, distance / startDistance, pivotX, pivotY);
        } else {
            return;
        }
        current.setMatrix(matrix);
        invalidate();
    }

    private void touchUp(MotionEvent event) {
        final Sticker sticker = current;
        if (mode == DRAG && moved) {
            tell(l -> l.onStickerDragFinished(sticker));
        } else if (mode == DRAG) {
            tell(l -> l.onStickerClicked(sticker));
            if (sticker == lastTapped && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                tell(l -> l.onStickerDoubleTapped(sticker));
                lastTapped = null;
            } else {
                lastTapped = sticker;
                lastTapTime = event.getEventTime();
            }
        } else if (mode == ZOOM || mode == PINCH) {
            tell(l -> l.onStickerZoomFinished(sticker));
        }
        mode = NONE;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
