/*
 * Click listener that does nothing and keeps no reference to the adapter.
 */
package app.files;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(FolderAdapter owner) {
    }

    @Override
    public void onClick(View view) {

    }
}
