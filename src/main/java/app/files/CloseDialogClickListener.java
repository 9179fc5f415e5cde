package app.files;

import android.view.View;

import b.b.k.e_2;

import download.font.DialogUtils;

/**
 * Refreshes through DialogUtils, then closes the dialog.
 */
public class CloseDialogClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final e_2 dialog;

    public CloseDialogClickListener(FolderAdapter owner, e_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.refresh(owner.activity);
        dialog.dismiss();

    }
}
