/*
 * Wraps one mutable Paint, created with default settings at construction.
 */
package ui.paint;

import android.graphics.Paint;

public class PaintHolder {
    public Paint paint;

    public PaintHolder() {
        this.paint = new Paint();
    }

}
