package download.font;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The colour palette of the pickers, the paths of the downloaded fonts, and Bitmap reads and
 * writes through content uris.
 */
public class ColorPalette {
    /**
     * Palette colours as hex strings; entry 0 is white.
     */
    public static String[] colorHexValues;
    public static String fontUrl = "http://fonts.example/NewGalleryResource/text.zip";
    public static ArrayList<String> fontPaths = new ArrayList<>();

    public static void init() {
        if (colorHexValues == null) {
            colorHexValues = new String[]{"#FFFFFF", "#000000", "#808080", "#F44336", "#E91E63", "#9C27B0",
                    "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#FFEB3B",
                    "#FFC107", "#FF9800", "#795548"};
        }
    }

    public static String[] getColors() {
        init();
        return colorHexValues;
    }

    /**
     * Decodes a content or file uri.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    /**
     * Inserts the bitmap into MediaStore as a JPEG and returns its uri, or null when the insert
     * fails.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "scan_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
