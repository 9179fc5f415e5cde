/*
 * Handles a tap on a folder item in a FolderAdapter: in selection mode it syncs
 * owner.selectedNames with the checkbox's current state and reports the list to MainActivity,
 * otherwise it opens the folder through FolderAdapter.openFolder.
 */
package app.files;

import android.view.View;

import com.obmeren.camscanner.MainActivity;

import download.font.DialogUtils;

public class FileSelectClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final FolderAdapter.FolderViewHolder holder;

    public final int position;

    public FileSelectClickListener(FolderAdapter owner, FolderAdapter.FolderViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A busy state from DialogUtils suppresses the tap.
        if (DialogUtils.isBusy()) return;

        try {
            if (owner.selectionMode) {
                // The box is read, not toggled; when this listener sits on the CheckBox,
                // CompoundButton has already flipped its state before onClick runs.
                if (holder.checkBox.isChecked()) {
                    if (!owner.selectedNames.contains(owner.folderNames[position]))
                        owner.selectedNames.add(owner.folderNames[position]);
                } else {
                    owner.selectedNames.remove(owner.folderNames[position]);
                }

                if (MainActivity.getInstance() != null)
                    MainActivity.getInstance().checkSelectedFiles(owner.selectedNames);

            } else {
                FolderAdapter.openFolder(owner, owner.folderNames[position], holder.nameText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
