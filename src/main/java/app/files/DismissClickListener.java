package app.files;

import android.view.View;

import b.b.k.e_2;

/**
 * Only dismisses the dialog. The owner argument is not kept.
 */
public class DismissClickListener implements View.OnClickListener {

    public final e_2 dialog;

    public DismissClickListener(FolderAdapter owner, e_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
