package d.k.a.a;

import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Style of one watermark sticker: a text sticker (isText) drawn by AppUtils.createStickerTextView, or an image sticker (drawable).
 */
public class StickerInfo {
    /** true for a text sticker, false for an image sticker */
    public boolean isText;
    /** opacity, shown through StickerView.setAlpha(alpha * 5) */
    public int alpha;
    /** rotation in degrees */
    public float rotation;
    /** text colour as hex */
    public String color;
    /** the text */
    public String text;
    /** shadow blur radius, shadow dx and dy */
    public float shadowRadius, shadowDx, shadowDy;
    /** shadow colour as hex */
    public String shadowColor;
    /** alignment: 0 left, 1 centre, 2 right, 3 justified */
    public int align;
    /** letter spacing in tenths of an em */
    public float letterSpacing;
    /** kept with the style and restored with it */
    public float r;
    /** gradient and texture indices, 0 for a plain colour */
    public int gradientIndex, textureIndex;
    /** gradient and texture shaders */
    public Shader gradientShader, textureShader;
    public Typeface typeface;
    /** extra line spacing in pixels */
    public float lineSpacing;
    /** shadow on */
    public boolean hasShadow;
    /** picture of an image sticker */
    public Drawable drawable;
    /** shadow opacity, scaled by 5 like alpha */
    public int shadowAlpha;
    /** text size in sp */
    public int textSize = 40;
}
