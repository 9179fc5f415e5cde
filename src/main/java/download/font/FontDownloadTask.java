/*
 * Downloads a file over HTTP to a local path on a background thread, then treats it as a zip
 * archive and extracts it into the folder that holds it. execute takes two strings, the URL and
 * the destination path. doInBackground publishes percent strings, which onProgressUpdate shows on
 * a progress bar next to a size text built by formatSize. onPostExecute empties the folder named
 * by the archive's first entry, calls unzip and tells the DownloadListener the outcome. Views,
 * context and listener are held by weak references, so each may be gone by the time a callback
 * runs.
 */
package download.font;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.obmeren.utils.CustomHorizontalProgresNoNum;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FontDownloadTask extends AsyncTask<String, String, Boolean> {
    public WeakReference<CustomHorizontalProgresNoNum> progressRef;
    public WeakReference<Context> contextRef;
    public WeakReference<TextView> sizeTextRef;
    public String filePath;

    public WeakReference<DownloadListener> listenerRef;

    /**
     * Content length reported by the connection in bytes, used for the percent and for the total
     * in the size text.
     */
    public int contentLength = 0;

    /**
     * Written by the download loop on the background thread and read by onProgressUpdate to show
     * the bytes received so far.
     */
    public long downloadedBytes = 0;

    /**
     * Set by unzip to the top-level folder of each entry it visits. onCancelled deletes it if it
     * exists.
     */
    public File extractedFolder;


    /**
     * AsyncTask calls this on the UI thread in place of onPostExecute once cancel has been
     * requested.
     */
    @Override
    public void onCancelled() {

        if (extractedFolder != null && extractedFolder.exists()) {
            boolean deleted = extractedFolder.delete();
            Log.e("folder", deleted ? "deleted" : "delete error");
        }
        super.onCancelled();
    }

    public interface DownloadListener {
        void onDownloadFontComplete();

        void onDownloadFontFailed();
    }

    public FontDownloadTask(CustomHorizontalProgresNoNum progressBar, TextView tvSpeed, DownloadListener downloadListener, Context context) {
        this.progressRef = new WeakReference<>(progressBar);
        this.contextRef = new WeakReference<>(context);

        this.sizeTextRef = new WeakReference<>(tvSpeed);

        this.listenerRef = new WeakReference<>(downloadListener);
    }

    @Override
    public Boolean doInBackground(String... path) {

        InputStream networkStream = null;
        OutputStream localFileStream = null;
        HttpURLConnection connection = null;

        // Kept in a field because onPostExecute needs the destination to find and extract the
        // archive.
        filePath = path[1];

        try {
            URL url = new URL(path[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            contentLength = connection.getContentLength();

            int response_code = connection.getResponseCode();
            // HttpURLConnection throws here for an error status such as 404, which ends in the
            // catch and a false result.
            networkStream = connection.getInputStream();

            // FileOutputStream truncates an existing file, so a repeat download overwrites it.
            new File(path[1]).createNewFile();
            localFileStream = new FileOutputStream(path[1]);

            byte[] buffer = new byte[4096];

            downloadedBytes = 0;
            for (int readBytes; (readBytes = networkStream.read(buffer)) != -1; ) {

                downloadedBytes = downloadedBytes + readBytes;

                // The product is taken as a long before dividing. For example, 409600 of 1638400
                // bytes gives 40960000 / 1638400 = 25.
                int totalDownload = (int) ((downloadedBytes * 100) / contentLength);

                publishProgress(totalDownload + "");

                Log.e("FileSize total", "==" + downloadedBytes);

                Log.e("FileSize length", "==" + contentLength);

                localFileStream.write(buffer, 0, readBytes);

                // The chunk just read is written before this check. A cancelled task still returns
                // true, but AsyncTask then calls onCancelled instead of onPostExecute.
                if(isCancelled()){
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            try {
                if (localFileStream != null) localFileStream.close();
                if (networkStream != null) networkStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
    }


    @Override
    public void onPostExecute(Boolean downloaded) {

        try {

            if (downloaded) {

                String parentFolder = new File(filePath).getParentFile().getPath();


                FileInputStream inputStream = new FileInputStream(filePath);

                ZipInputStream zInputStream = new ZipInputStream(new BufferedInputStream(inputStream));

                // Only the first entry is peeked, then the stream is closed, and unzip reopens the
                // file from the start.
                ZipEntry zipEntry = zInputStream.getNextEntry();
                zInputStream.close();
                if (zipEntry != null && zipEntry.getName().indexOf("/") > 0) {
                    String entryName = zipEntry.getName();
                    Log.e("child", entryName);

                    // Only a first entry inside a folder names a folder to empty.
                    String folderName = entryName.substring(0, entryName.indexOf("/"));

                    // For an entry 'Roboto/Regular.ttf' the folder is 'Roboto' beside the archive.
                    // entryFile throws if that folder resolves outside the parent, which lands in
                    // the catch and reports failure.
                    File folder = entryFile(parentFolder, folderName);
                    if (folder.exists() && folder.isDirectory()) {
                        String[] children = folder.list();
                        // Only direct children are deleted. A child that is a non-empty directory
                        // stays, as File.delete removes only empty ones.
                        for (int i = 0; i < children.length; i++) {
                            new File(folder, children[i]).delete();
                        }
                    }

                }


                // The dialog is dismissed before extraction. The listener hears completion only
                // when unzip returns true, and failure otherwise.
                DialogUtils.hideProgress();
                boolean unziped = unzip(filePath);

                if (unziped) {
                    // If the listener was collected, get() returns null. The resulting
                    // NullPointerException is caught below, where the null check stops a second
                    // one.
                    listenerRef.get().onDownloadFontComplete();
                } else {
                    listenerRef.get().onDownloadFontFailed();
                }
            } else {
                //failed
                listenerRef.get().onDownloadFontFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadListener listener = listenerRef.get();
            if (listener != null) listener.onDownloadFontFailed();
        }


        super.onPostExecute(downloaded);
    }

    /**
     * Resets the progress to 0 and the size text only when a foreground-importance process lists
     * this app's package. A missing context or a null process list throws, is caught, and leaves
     * the views as they were.
     */
    @Override
    public void onPreExecute() {

        try {

            Context context = contextRef.get();
            boolean applicationIsRunningInBackground = true;
            ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = myActivityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            applicationIsRunningInBackground = false;
                        }
                    }
                }
            }

            if (applicationIsRunningInBackground == false) {


                progressRef.get().setProgress(0);

                sizeTextRef.get().setText("0 Bytes(s)");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onPreExecute();
    }

    /**
     * data[0] is the percent published by doInBackground. The text shows bytes so far over the
     * total, for example '512 KB/2 MB' for 524288 of 2097152 bytes.
     */
    @Override
    public void onProgressUpdate(String[] data) {
        try {

            Log.e("FileSize==", "==" + data[0]);

            int progress = Integer.parseInt(data[0]);

            progressRef.get().setProgress(progress);


            sizeTextRef.get().setText(formatSize(downloadedBytes) + "/" + formatSize(contentLength));

        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onProgressUpdate(data);
    }

    /**
     * Picks the largest binary unit the size reaches, dividing by powers of 1024 and keeping at
     * most two fraction digits: 1536 gives '1.5 KB' and 1000000 gives '976.56 KB'. The TB bound
     * uses 1024L because 1024^4 overflows int. DecimalFormat follows the default locale for
     * separators and grouping.
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);

        double dSize = size;
        try {
            if (dSize < 1024) {
                return decimalFormat.format(size) + " Byte(s)";
            } else if (dSize < (1024 * 1024)) {
                return decimalFormat.format(dSize / 1024) + " KB";
            } else if (dSize < (1024 * 1024 * 1024)) {
                return decimalFormat.format(dSize / 1048576) + " MB";
            } else if (dSize < (1024L * 1024 * 1024 * 1024)) {
                return decimalFormat.format(dSize / 1073741824) + " GB";
            } else {
                return decimalFormat.format(dSize / 1099511627776L) + " TB";
            }
        } catch (Exception x) {
            return size + " Byte(s)";
        }
    }


    /**
     * Extracts every entry under the archive's parent folder. Any IOException, including an entry
     * that resolves outside that folder, makes it return false.
     */
    public final boolean unzip(String filepath) {
        boolean success = true;
        ZipInputStream zInputStream = null;

        try {

            Log.e("filepath", filepath);

            // Entries are extracted relative to the archive's own folder.
            String parentFolder = new File(filepath).getParentFile().getPath();


            Log.e("filename", parentFolder);

            FileInputStream inputStream = new FileInputStream(filepath);

            zInputStream = new ZipInputStream(new BufferedInputStream(inputStream));

            ZipEntry zipEntry;


            byte[] buffer = new byte[1024];
            int count = 0;

            while ((zipEntry = zInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                Log.e("child", entryName);

                // Math.max keeps the end index at 0 for an entry without a slash, so 'a.ttf' maps
                // to the parent folder itself instead of throwing.
                String folderName = entryName.substring(0, Math.max(0, entryName.indexOf("/")));

                File folder = entryFile(parentFolder, folderName);
                // Overwritten for each entry, so after the loop it names the last entry's
                // top-level folder.
                extractedFolder = folder;
                Log.e("folder", String.valueOf(folder));
                if (!folder.exists()) {

                    folder.mkdir();
                    Log.e("test", "created");
                }

                if (zipEntry.isDirectory()) {
                    File entryDir = entryFile(parentFolder, entryName);
                    entryDir.mkdirs();
                    Log.e("file", "created");
                } else {

                    // The file's parent folders are made here, as an archive need not list them.
                    entryFile(parentFolder, entryName).getParentFile().mkdirs();
                    try (FileOutputStream outputStream = new FileOutputStream(entryFile(parentFolder, entryName))) {
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry.
                        while ((count = zInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                    }
                    zInputStream.closeEntry();

                }
            }
            zInputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (zInputStream != null) zInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;


    }

    /**
     * Resolves name under parentFolder and rejects it unless its canonical path is the base itself
     * or lies below it. With base /data/fonts, '../x' resolves to /data/x and throws. The added
     * separator also stops /data/fontsX from passing as a prefix match.
     */
    private static File entryFile(String parentFolder, String name) throws IOException {
        File target = new File(parentFolder + "/" + name);
        String basePath = new File(parentFolder).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target folder: " + name);
        }
        return target;
    }
}
