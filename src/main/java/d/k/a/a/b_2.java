package d.k.a.a;

import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Copy of a sticker's style (j) taken when its editor opens, so closing the editor can restore it.
 */
public class b_2 {
    public boolean a;
    public int b;
    public float d_5;
    public String e;
    public String f;
    public float g, h, i;
    public String j;
    public int k;
    public float l;
    public float m;
    public int q, r;
    public Shader s, t;
    public Typeface u;
    public boolean v;

    @Override
    public String toString() {
        return "b_2{text=" + f + ", color=" + e + ", alpha=" + b + ", rotation=" + d_5 + ", align=" + k
                + ", letterSpacing=" + l + ", shadow=" + v + " " + j + " " + g + "/" + h + "/" + i + "}";
    }
}
