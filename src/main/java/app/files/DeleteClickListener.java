/*
 * Handles a tap on a folder row's delete button. It closes the row's swipe layout and takes the
 * folder name at the stored position from the adapter's folderNames. It then shows a confirmation
 * dialog built from dialog_delete, where OK gets a DeleteFolderClickListener for that name and
 * Cancel gets a DismissClickListener.
 */
package app.files;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.app.all.scanner.R;

import download.font.DialogUtils;

public class DeleteClickListener implements View.OnClickListener {
    
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder viewHolder;
    public final int position;
    
    
    public DeleteClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        // drop the open swipe layout from the item manager before closing it
        adapter.mItemManger.removeShownLayouts(viewHolder.swipeLayout);
        viewHolder.swipeLayout.close(true, true);
        // The position was fixed when the row was bound, but the name is read from folderNames
        // only now, at tap time.
        String folderName = adapter.folderNames[position];
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            View dialogView = LayoutInflater.from(adapter.activity).inflate(R.layout.dialog_delete, null, false);
            Button okButton = dialogView.findViewById(R.id.btOk);
            Button cancelButton = dialogView.findViewById(R.id.btCancel);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            DialogUtils.hideKeyboard(adapter.activity);
            // Both button listeners receive the created dialog so they can act on it when pressed;
            // nothing here dismisses it.
            okButton.setOnClickListener(new DeleteFolderClickListener(adapter, folderName, dialog));
            cancelButton.setOnClickListener(new DismissClickListener(adapter, dialog));
            dialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed, and by then the
            // swipe layout has already closed.
            e.printStackTrace();
        }
    }
}
