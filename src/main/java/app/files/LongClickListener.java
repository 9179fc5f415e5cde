/*
 * Starts file selection on a long press in FileListAdapter's list. If selection is not yet active,
 * it turns it on, checks and overlays the pressed row, and adds its path from the static
 * FileListAdapter.filePaths to selectedItems. It then tells SubFolderActivity to show its
 * selection UI with the current list. A long press while selection is already active changes
 * nothing but is still consumed.
 */
package app.files;

import android.view.View;

import com.obmeren.camscanner.SubFolderActivity;

public class LongClickListener implements View.OnLongClickListener {
    
    public final FileListAdapter mFileListAdapter;
    public final FileListAdapter.FileViewHolder mViewHolder;
    public final int mPosition;
    
    
    public LongClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder viewHolder, int position) {
        mFileListAdapter = adapter;
        mViewHolder = viewHolder;
        mPosition = position;
        
    }
    
    @Override
    public boolean onLongClick(View view) {
        try{
    
    if (!mFileListAdapter.selectionActive) {
    mFileListAdapter.setSelectionMode(true, true);
    
    mViewHolder.checkBox.setChecked(true);
    mViewHolder.overlay.setVisibility(View.VISIBLE);
    mFileListAdapter.selectionActive = true;
    
    if (!mFileListAdapter.selectedItems.contains(FileListAdapter.filePaths.get(mPosition))) {
    
    mFileListAdapter.selectedItems.add(FileListAdapter.filePaths.get(mPosition));
    }
    
    if (SubFolderActivity.getInstance() != null) {
    SubFolderActivity.getInstance().showFilesSelection();
    SubFolderActivity.getInstance().checkSelectedFiles(mFileListAdapter.selectedItems);
    }
    
    }
    }
    catch (Exception ex) {
    ex.printStackTrace();
    }
    // Returning true marks the long press as handled, so the view does not also deliver a click
    // for it.
    return true;
    }
}
