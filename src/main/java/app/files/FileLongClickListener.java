/*
 * Starts selection mode on a folder list with a long press: the first long press turns the mode
 * on, checks the pressed row, adds its folder name to owner.selectedNames and calls MainActivity's
 * showFilesSelection and checkSelectedFiles. While the mode is already on, a long press changes
 * nothing.
 */
package app.files;

import android.view.View;

import com.obmeren.camscanner.MainActivity;

public class FileLongClickListener implements View.OnLongClickListener {

    public final FolderAdapter owner;

    public final FolderAdapter.FolderViewHolder holder;

    public final int position;

    public FileLongClickListener(FolderAdapter owner, FolderAdapter.FolderViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        try {

            if (!owner.selectionMode) {
                owner.setSelectionMode(true, true);
                holder.checkBox.setChecked(true);

                owner.selectionMode = true;

                if (!owner.selectedNames.contains(owner.folderNames[position]))
                    owner.selectedNames.add(owner.folderNames[position]);


                if (MainActivity.getInstance() != null) {
                    (MainActivity.getInstance()).showFilesSelection();
                    (MainActivity.getInstance()).checkSelectedFiles(owner.selectedNames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true marks the long press as handled, so Android does not follow it with a
        // click on the same view.
        return true;
    }
}
