package app.files.backdrop;

import android.graphics.drawable.Drawable;

import com.obmeren.backdroplibrary.BackdropContainer;

/**
 * Passes the controller's state changes to the container: the toolbar gets the matching
 * navigation icon and the container's state listener is told.
 */
public class BackdropCallback {
    public final BackdropContainer container;

    public BackdropCallback(BackdropContainer container) {
        this.container = container;
    }

    public void onStateChange(boolean isDropped, Drawable navigationIcon) {
        container.toolbar.setNavigationIcon(navigationIcon);
        if (container.stateListener != null) {
            container.stateListener.onStateChange(isDropped);
        }
    }
}
