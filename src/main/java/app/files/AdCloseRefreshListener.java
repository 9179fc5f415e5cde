/*
 * Opens a folder once an ad step ends: both a closed ad and a failed load call the adapter's
 * launchFolder with the path and label captured at construction, so the folder opens either way.
 */
package app.files;

import android.widget.TextView;

import app.ads.AdCallback;

public class AdCloseRefreshListener implements AdCallback {

    public final FolderAdapter owner;

    public final String path;

    public final TextView label;

    public AdCloseRefreshListener(FolderAdapter owner, String path, TextView label) {
        this.owner = owner;
        this.path = path;
        this.label = label;
    }

    @Override
    public void onAdClosed() {
        owner.launchFolder(path, label);
    }

    @Override
    public void onAdFailedToLoad() {
        owner.launchFolder(path, label);

    }

}
