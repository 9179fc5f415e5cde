/*
 * BitmapDrawable created from the given resources and bitmap, using those resources' display
 * density.
 */
package ui.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class NamedBitmapDrawable extends BitmapDrawable {
    public NamedBitmapDrawable(final Resources resources, final Bitmap bitmap, final String name) {
        super(resources, bitmap);
    }
}
