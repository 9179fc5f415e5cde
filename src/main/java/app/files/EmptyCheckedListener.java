/*
 * A checked-change listener that ignores every change and keeps nothing from its constructor
 * argument.
 */
package app.files;

import android.widget.CompoundButton;

public class EmptyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public EmptyCheckedListener(FolderAdapter owner) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
}
