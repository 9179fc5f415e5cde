package shared.graphics.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Brightness, contrast and saturation as one colour matrix. The editor's live preview draws
 * through the same matrix, so the saved picture matches it.
 */
public class ImageFilters {

    /**
     * Each value runs from -100 to 100, and 0 leaves the colours unchanged. Saturation and
     * contrast scale by 0..2 (contrast around mid grey), brightness adds up to +-255.
     */
    public static ColorMatrix matrix(float bright, float contrast, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1 + saturation / 100f);
        float scale = 1 + contrast / 100f;
        float offset = 128 * (1 - scale) + bright * 2.55f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public static Bitmap adjustBrightness(Bitmap src, int value) {
        return apply(src, matrix(value, 0, 0));
    }

    public static Bitmap adjustContrast(Bitmap src, int value) {
        return apply(src, matrix(0, value, 0));
    }

    public static Bitmap adjustSaturation(Bitmap src, float value) {
        return apply(src, matrix(0, 0, value));
    }

    private static Bitmap apply(Bitmap src, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
