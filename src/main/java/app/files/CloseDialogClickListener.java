/*
 * Click handler for a dialog's close button, tied to a FolderAdapter only to reach its activity
 * for the keyboard call; the dialog it dismisses is fixed when the handler is built.
 */
package app.files;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import download.font.DialogUtils;

/**
 * Hides the keyboard through DialogUtils, then closes the dialog.
 */
public class CloseDialogClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final AlertDialog dialog;

    public CloseDialogClickListener(FolderAdapter owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Reads owner.activity at click time, so the adapter's activity must be set by then.
        DialogUtils.hideKeyboard(owner.activity);
        dialog.dismiss();

    }
}
