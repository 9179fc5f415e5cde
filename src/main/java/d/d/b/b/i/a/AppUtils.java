package d.d.b.b.i.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.ads.AdLoader;
import app.files.utils.PathResolver;
import d.k.a.a.StickerInfo;
import download.font.ColorPalette;
import download.font.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers of the app: image files, the setup download, the ID
 * photo and print size catalogues, the watermark text view and the shared camera handle.
 */
public class AppUtils {
    /**
     * The camera CameraPreview opened; the capture code uses the same handle.
     */
    public static Camera camera;

    /**
     * Decodes a content or file uri; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            return ColorPalette.loadBitmap(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getRealPath(Uri uri, Context context) {
        return PathResolver.getRealPathFromURI_API19(context, uri);
    }

    public static void loadBanner(FrameLayout adBar, Activity activity) {
        AdLoader.loadBanner(activity, adBar);
    }

    /**
     * URL of the setup zip.
     */
    public static String getSetupUrl() {
        return System.getProperty("scanner.setup.url", "http://localhost:8765/setup.zip");
    }

    /**
     * Where the setup zip is saved, without ".zip". It unzips beside itself, so its top folder of
     * the same name lands here too.
     */
    public static String getSetupPath(Context context) {
        return new File(context.getFilesDir(), "CamScanner").getPath();
    }

    /**
     * Whether the setup download has put the named library in place.
     */
    public static boolean isLibraryInstalled(Context context, String libName) {
        return new File(getSetupPath(context), libName).exists();
    }

    /**
     * The app-private folder with that name, created if missing.
     */
    public static File getPrivateFolder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the bitmap to path at full quality, creating the folders; false when that fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds a copy of the image file to the gallery.
     */
    public static void addToGallery(String path, Context context) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file, sampled down so its longer side is at most maxSize where possible.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns touches on or off for every tab.
     */
    public static void setTabsEnabled(TabLayout tabLayout, Boolean enabled) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setEnabled(enabled);
            tab.setClickable(enabled);
        }
    }

    /**
     * A detached TextView showing text in the sticker's style: colour, size, typeface, alignment,
     * spacing, shadow and shader.
     */
    public static TextView createStickerTextView(Context context, String text, StickerInfo info) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(info.textSize);
        if (info.color != null) {
            textView.setTextColor(Color.parseColor(info.color));
        }
        if (info.typeface != null) {
            textView.setTypeface(info.typeface);
        }
        int[] gravities = {Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END, Gravity.START};
        textView.setGravity(gravities[info.align]);
        if (info.align == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        textView.setLetterSpacing(info.letterSpacing / 10f);
        textView.setLineSpacing(info.lineSpacing, 1f);
        if (info.hasShadow) {
            int shadowColor = Color.parseColor(info.shadowColor);
            shadowColor = Color.argb(Math.min(255, info.shadowAlpha * 5), Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
            textView.setShadowLayer(info.shadowRadius, info.shadowDx, info.shadowDy, shadowColor);
            int pad = (int) (info.shadowRadius + Math.max(Math.abs(info.shadowDx), Math.abs(info.shadowDy)));
            textView.setPadding(pad, pad, pad, pad);
        }
        if (info.gradientShader != null) {
            textView.getPaint().setShader(info.gradientShader);
        } else if (info.textureShader != null) {
            textView.getPaint().setShader(info.textureShader);
        }
        return textView;
    }

    /**
     * ID photo sizes by country, in display order.
     */
    public static LinkedHashMap<String, List<FileInfo>> getIdPhotoSizes(Context context) {
        LinkedHashMap<String, List<FileInfo>> sizes = new LinkedHashMap<>();
        add(sizes, "United States", new FileInfo("Passport", "2 x 2 in", 600, 600, 1));
        add(sizes, "United States", new FileInfo("Visa", "2 x 2 in", 600, 600, 1));
        add(sizes, "United Kingdom", new FileInfo("Passport", "35 x 45 mm", 35, 45, 2));
        add(sizes, "United Kingdom", new FileInfo("Visa", "35 x 45 mm", 35, 45, 2));
        add(sizes, "Schengen Area", new FileInfo("Passport", "35 x 45 mm", 35, 45, 2));
        add(sizes, "Schengen Area", new FileInfo("Visa", "35 x 45 mm", 35, 45, 2));
        add(sizes, "Canada", new FileInfo("Passport", "50 x 70 mm", 50, 70, 2));
        add(sizes, "Canada", new FileInfo("Visa", "35 x 45 mm", 35, 45, 2));
        add(sizes, "China", new FileInfo("Passport", "33 x 48 mm", 33, 48, 2));
        add(sizes, "China", new FileInfo("Visa", "33 x 48 mm", 33, 48, 2));
        add(sizes, "India", new FileInfo("Passport", "35 x 45 mm", 35, 45, 2));
        add(sizes, "India", new FileInfo("Visa", "2 x 2 in", 600, 600, 1));
        add(sizes, "Japan", new FileInfo("Passport", "35 x 45 mm", 35, 45, 2));
        add(sizes, "Japan", new FileInfo("Visa", "45 x 45 mm", 45, 45, 2));
        return sizes;
    }

    private static void add(LinkedHashMap<String, List<FileInfo>> sizes, String group, FileInfo info) {
        List<FileInfo> list = sizes.get(group);
        if (list == null) {
            list = new ArrayList<>();
            sizes.put(group, list);
        }
        list.add(info);
    }

    /**
     * Paper sizes for the print page: inch formats in pixels at 300 dpi, ISO formats in mm.
     */
    public static ArrayList<FileInfo> getPrintPageSizes(Context context) {
        ArrayList<FileInfo> pages = new ArrayList<>();
        pages.add(new FileInfo("4 x 6 in", "10 x 15 cm photo paper", 1200, 1800, 1));
        pages.add(new FileInfo("5 x 7 in", "13 x 18 cm photo paper", 1500, 2100, 1));
        pages.add(new FileInfo("3.5 x 5 in", "9 x 13 cm photo paper", 1050, 1500, 1));
        pages.add(new FileInfo("Letter", "8.5 x 11 in", 2550, 3300, 1));
        pages.add(new FileInfo("A4", "210 x 297 mm", 210, 297, 2));
        pages.add(new FileInfo("A5", "148 x 210 mm", 148, 210, 2));
        pages.add(new FileInfo("A6", "105 x 148 mm", 105, 148, 2));
        return pages;
    }
}
