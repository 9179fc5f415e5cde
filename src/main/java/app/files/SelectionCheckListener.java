/*
 * Keeps FileListAdapter's selectedItems in step with a row's checkbox. Checking shows the row's
 * overlay and adds the path at the stored position from the static FileListAdapter.filePaths.
 * Unchecking hides the overlay and removes that path. After either change, the current list goes
 * to SubFolderActivity's checkSelectedFiles when an instance exists.
 */
package app.files;

import android.view.View;
import android.widget.CompoundButton;

import com.obmeren.camscanner.SubFolderActivity;

public class SelectionCheckListener implements  CompoundButton.OnCheckedChangeListener {
    
    public final FileListAdapter mFileListAdapter;
    public final FileListAdapter.FileViewHolder mViewHolder;
    public final int mPosition;
    
    
    public SelectionCheckListener(FileListAdapter adapter, FileListAdapter.FileViewHolder viewHolder, int position) {
        mFileListAdapter = adapter;
        mViewHolder = viewHolder;
        mPosition = position;
        
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        try{
                            
                            if (checked) {
                                mViewHolder.overlay.setVisibility(View.VISIBLE);
                                // The contains check keeps each path in the list at most once,
                                // even if a checked state is reported more than once.
                                if (!mFileListAdapter.selectedItems.contains(FileListAdapter.filePaths.get(mPosition))) {
                                    mFileListAdapter.selectedItems.add(FileListAdapter.filePaths.get(mPosition));
                                }
                                
                            } else {
                                mViewHolder.overlay.setVisibility(View.GONE);
                                // remove drops the first equal path and leaves the list unchanged
                                // when the path is absent, so an uncheck without an earlier check
                                // changes nothing.
                                mFileListAdapter.selectedItems.remove(FileListAdapter.filePaths.get(mPosition));
                                
                            }
                            
                            
                            if (SubFolderActivity.getInstance() != null) {
                                SubFolderActivity.getInstance().checkSelectedFiles(mFileListAdapter.selectedItems);
                            }
                        }
                        
                        
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
    }
}
