package d.k.a.a;

import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Style of one watermark sticker: a text sticker (a) drawn by AppUtils.createStickerTextView, or an image sticker (B).
 */
public class j {
    /** true for a text sticker, false for an image sticker */
    public boolean a;
    /** opacity, shown through StickerView.setAlpha(b * 5) */
    public int b;
    /** rotation in degrees */
    public float c;
    /** text colour as hex */
    public String e;
    /** the text */
    public String k;
    /** shadow blur radius, shadow dx and dy */
    public float l, m, n;
    /** shadow colour as hex */
    public String o;
    /** alignment: 0 left, 1 centre, 2 right, 3 justified */
    public int p;
    /** letter spacing in tenths of an em */
    public float q;
    /** kept with the style and restored with it */
    public float r;
    /** gradient and texture indices, 0 for a plain colour */
    public int u, v;
    /** gradient and texture shaders */
    public Shader w, x;
    public Typeface y;
    /** extra line spacing in pixels */
    public float z;
    /** shadow on */
    public boolean A;
    /** picture of an image sticker */
    public Drawable B;
    /** shadow opacity, scaled by 5 like b */
    public int C;
    /** text size in sp */
    public int D = 40;
}
