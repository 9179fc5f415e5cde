/*
 * Renames a folder under AppPaths.rootFolder from a dialog's confirm button. The typed name is
 * checked in order: blank or the literal "null" in any case, equal to originalName ignoring case,
 * or already present on disk; each case shows a message and leaves the dialog open. Otherwise the
 * folder at owner.folderNames[position] is renamed to the trimmed name, and on success the dialog
 * closes, MainActivity's getScannedFolders runs and the keyboard is hidden.
 */
package app.files;

import android.view.View;
import android.widget.EditText;

import com.obmeren.camscanner.MainActivity;

import androidx.appcompat.app.AlertDialog;

import download.font.AppPaths;
import download.font.DialogUtils;

import java.io.File;

public class RenameFolderClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final EditText input;

    public final String originalName;

    public final int position;

    public final AlertDialog dialog;

    public RenameFolderClickListener(FolderAdapter owner, EditText input, String originalName, int position, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.originalName = originalName;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = input.getText().toString();
        if (name == null || name.trim().isEmpty() || name.equalsIgnoreCase("null")) {
            DialogUtils.showMessage(owner.activity, "Please Enter Valid Folder Name!");
            return;
        }
        // Example: originalName "Docs" and input " docs " trims to "docs", matches, and is refused
        // without touching the disk.
        if (name.trim().equalsIgnoreCase(originalName)) {
            DialogUtils.showMessage(owner.activity, "Already Exists!");
            return;
        }

        String rootFolder = AppPaths.rootFolder;
        File folOrFil = new File(rootFolder + "/" + name.trim());
        if (folOrFil.exists()) {
            DialogUtils.showMessage(owner.activity, "Already Exists!");
            return;
        }
        // The source path comes from folderNames[position], not from originalName, so the position
        // must still point at the same folder.
        String filePath = AppPaths.rootFolder + "/" + owner.folderNames[position];
        File file = new File(filePath);
        File newFile = new File(AppPaths.rootFolder + "/" + name.trim());
        // renameTo signals failure with false rather than an exception; that case keeps the dialog
        // open.
        if (file.renameTo(newFile)) {
            dialog.dismiss();
            if (MainActivity.getInstance() != null)
                MainActivity.getInstance().getScannedFolders();
            DialogUtils.hideKeyboard(owner.activity);
        } else {
            DialogUtils.showMessage(owner.activity, "Failed to Rename!");
        }

    }
}
