/*
 * Opens a rename dialog for a folder row. It closes the row's swipe layout, fills
 * dialog_enter_name's input with the current folder name, selects it all and asks for the
 * keyboard. It then wires OK to a RenameFolderClickListener and Cancel to a
 * CloseDialogClickListener.
 */
package app.files;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.app.all.scanner.R;

import download.font.DialogUtils;

public class RenameClickListener implements View.OnClickListener {
    
    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder viewHolder;
    public final int position;
    
    
    public RenameClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        viewHolder.swipeLayout.close(true, true);
        // The position was fixed when the row was bound; the folder name is looked up from the
        // adapter only now.
        String folderName = adapter.folderNames[position];
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            View dialogView = LayoutInflater.from(adapter.activity).inflate(R.layout.dialog_enter_name, null, false);
            EditText input = dialogView.findViewById(R.id.input);
            Button okButton = dialogView.findViewById(R.id.btOk);
            Button cancelButton = dialogView.findViewById(R.id.btCancel);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            input.setText("" + folderName);
            // The cursor is placed at the end and then everything is selected, leaving the whole
            // old name selected so typing replaces it.
            input.setSelection(folderName.length());
            input.selectAll();
            input.requestFocus();
            DialogUtils.showKeyboard(adapter.activity);
            // The OK listener gets the input field itself, the old name, the position and the
            // dialog, so it reads the new text when pressed rather than now.
            okButton.setOnClickListener(new RenameFolderClickListener(adapter, input, folderName, position, dialog));
            cancelButton.setOnClickListener(new CloseDialogClickListener(adapter, dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
