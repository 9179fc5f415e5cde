/*
 * Deletes the folder at AppPaths.rootFolder + "/" + path when a dialog button is tapped, using
 * FolderAdapter.deleteRecursively; only on success is the dialog closed and MainActivity's
 * getScannedFolders called.
 */
package app.files;

import android.view.View;

import com.obmeren.camscanner.MainActivity;

import androidx.appcompat.app.AlertDialog;

import download.font.AppPaths;

import java.io.File;

public class DeleteFolderClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public final String path;

    public DeleteFolderClickListener(FolderAdapter owner, String path, AlertDialog dialog) {
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {

            String filePath = AppPaths.rootFolder + "/" + path ;

            File fileOrDirectory = new File(filePath);

            // On a false result the dialog stays open and nothing is refreshed; a thrown exception
            // is printed with the same outcome.
            if(FolderAdapter.deleteRecursively(fileOrDirectory))
            {
                dialog.dismiss();
                if(MainActivity.getInstance()!=null)
                    MainActivity.getInstance().getScannedFolders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
