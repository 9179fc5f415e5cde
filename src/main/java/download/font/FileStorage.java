package download.font;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user folder that scans are currently saved in, as a name under AppPaths.rootFolder. An empty
 * name means none is chosen yet.
 */
public class FileStorage {
    public static String folderName = "";

    /**
     * The current folder, created if missing. With no current folder a new one named by the time
     * stamp (yyyyMMdd_HHmmss) becomes current.
     */
    public static File getStorageDir() {
        if (DialogUtils.isEmpty(folderName)) {
            folderName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        }
        File dir = new File(AppPaths.rootFolder, folderName);
        dir.mkdirs();
        return dir;
    }

    /**
     * The current folder when one is set, otherwise the folder with the given name; created if
     * missing.
     */
    public static File getStorageDir(String name) {
        File dir = new File(AppPaths.rootFolder, DialogUtils.isEmpty(folderName) ? name : folderName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Makes sure the folder the next scan is saved in exists before the scan starts.
     */
    public static void prepare(Context context) {
        getStorageDir();
    }
}
