/*
 * Holds a sticker's style as plain public fields with no behaviour. It mirrors StickerInfo without
 * lineSpacing, drawable, shadowAlpha and textSize.
 */
package d.k.a.a;

import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Copy of a sticker's style (StickerInfo) taken when its editor opens, so closing the editor can restore it.
 */
public class SavedStickerInfo {
    public boolean isText;
    public int alpha;
    public float rotation;
    public String color;
    public String text;
    public float shadowRadius, shadowDx, shadowDy;
    public String shadowColor;
    public int align;
    public float letterSpacing;
    public float r;
    public int gradientIndex, textureIndex;
    public Shader gradientShader, textureShader;
    public Typeface typeface;
    public boolean hasShadow;

    @Override
    public String toString() {
        // The string leaves out r, isText, the gradient, texture and typeface fields, so two
        // copies that print alike may still differ in those.
        return "SavedStickerInfo{text=" + text + ", color=" + color + ", alpha=" + alpha + ", rotation=" + rotation + ", align=" + align
                + ", letterSpacing=" + letterSpacing + ", shadow=" + hasShadow + " " + shadowColor + " " + shadowRadius + "/" + shadowDx + "/" + shadowDy + "}";
    }
}
