package download.font;

import android.os.Environment;

import java.io.File;

/**
 * Fixed storage paths in the shared Documents folder, derived from Environment so they need no
 * Context.
 */
public class AppPaths {
    /**
     * The folder whose sub-folders are the user's document folders.
     */
    public static String rootFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "DocScanner").getPath();
    /**
     * Base of the temporary images (callers add "/tempImg/..."). It lies outside rootFolder, so it
     * never shows up as a user folder.
     */
    public static String cacheFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".DocScannerTemp").getPath();
}
