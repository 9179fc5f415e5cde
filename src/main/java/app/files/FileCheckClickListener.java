/*
 * Handles a tap on a folder row. In selection mode it flips the row's checkbox itself and keeps
 * owner.selectedNames in step, keyed by owner.folderNames[position], then sends the list to
 * MainActivity; outside selection mode it opens the folder through FolderAdapter.openFolder.
 */
package app.files;

import android.view.View;

import com.obmeren.camscanner.MainActivity;

import download.font.DialogUtils;

public class FileCheckClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final FolderAdapter.FolderViewHolder holder;

    public final int position;

    public FileCheckClickListener(FolderAdapter owner, FolderAdapter.FolderViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored entirely while DialogUtils reports busy.
        if (DialogUtils.isBusy()) return;

        try {
            if (owner.selectionMode) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);

                    // remove drops only the first matching entry; the adds in these listeners skip
                    // names already present.
                    owner.selectedNames.remove(owner.folderNames[position]);
                } else {
                    holder.checkBox.setChecked(true);
                    // The contains check keeps a name from being listed twice if the box and the
                    // list disagree.
                    if (!owner.selectedNames.contains(owner.folderNames[position]))
                        owner.selectedNames.add(owner.folderNames[position]);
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
