/*
 * Handles a tap on one file in FileListAdapter, using the row's position into the shared static
 * FileListAdapter.filePaths. In selection mode it toggles the checkbox and overlay and keeps
 * adapter.selectedItems in step, reporting the list to SubFolderActivity. Otherwise the extension
 * chosen at bind time decides the action: .txt and .pdf files go to an external viewer through a
 * FileProvider content URI, and anything else opens ImageViewerActivity, sometimes after an
 * interstitial ad gated by AdGate.
 */
package app.files;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obmeren.camscanner.SubFolderActivity;

import app.ads.AdCallback;
import app.ads.AdGate;
import app.ads.AdHelper;

import java.io.File;

public class FileItemClickListener implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final FileListAdapter.FileViewHolder holder;
    public final int position;
    public final String extension;


    public FileItemClickListener(FileListAdapter adapter, FileListAdapter.FileViewHolder holder, int position, String extension) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.extension = extension;
    }

    @Override
    public void onClick(View view) {
        try {
            // The overlay is flipped along with the box so the row's tint matches its checked
            // state.
            if (adapter.selectionActive) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    holder.overlay.setVisibility(View.GONE);

                    // Selections hold full path strings from filePaths, the same strings selectAll
                    // copies in bulk.
                    adapter.selectedItems.remove(FileListAdapter.filePaths.get(position));
                } else {
                    holder.checkBox.setChecked(true);
                    holder.overlay.setVisibility(View.VISIBLE);
                    if (!adapter.selectedItems.contains(FileListAdapter.filePaths.get(position))) {
                        adapter.selectedItems.add(FileListAdapter.filePaths.get(position));
                    }

                }

                if (SubFolderActivity.getInstance() != null) {
                    SubFolderActivity.getInstance().checkSelectedFiles(adapter.selectedItems);
                }
            }
            else if (extension.equals(".txt")) {

                final File file = new File(FileListAdapter.filePaths.get(position));
                // getUriForFile needs an app FileProvider with authority packageName + ".provider"
                // whose paths cover the file; otherwise it throws IllegalArgumentException, which
                // lands in the outer catch.
                Uri path = FileProvider.getUriForFile(adapter.itemView.getContext(), adapter.activity.getPackageName() + ".provider", file);

                Intent rintent = new Intent(Intent.ACTION_VIEW);
                rintent.setDataAndType(Uri.parse(String.valueOf(path)), "text/plain");

                rintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The read grant lets the receiving app open the content URI without holding
                // storage permission itself.
                rintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                adapter.activity.startActivity(rintent);
            } else if (extension.equals(".pdf")) {

                // The .pdf branch has its own try, so a failure there is printed without reaching
                // the outer handler.
                try {
                    final File file = new File(FileListAdapter.filePaths.get(position));
                    Uri pdfUri = FileProvider.getUriForFile(adapter.itemView.getContext(), adapter.activity.getPackageName() + ".provider", file);

                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.setDataAndType(pdfUri, "application/pdf");
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    adapter.activity.startActivity(newIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Every adInterval-th opening shows an interstitial before the viewer
                if (AdGate.shouldShowAd(adapter.activity)) {
                    // The ad appears only on an open where the counter already equals adInterval;
                    // every other gated open increments it and falls through to the viewer, and
                    // opens that shouldShowAd rejects leave the counter untouched.
                    if (AdGate.adCounter == AdGate.adInterval) {
                        // Both callbacks open the viewer, so it opens whether the ad is closed or
                        // fails to load.
                        AdHelper.getInstance().showInterstitial(adapter.activity, new AdCallback() {
                            @Override public void onAdClosed() {
                                FileListAdapter.openImageViewer(adapter,position, adapter.folderName); }
                            @Override public void onAdFailedToLoad() {
                                FileListAdapter.openImageViewer(adapter, position, adapter.folderName); }
                        });
                        // The counter restarts after an ad and the method returns, so the viewer
                        // is opened only from the callback, not twice.
                        AdGate.adCounter = 0;
                        return;
                    } else {
                        AdGate.adCounter++;
                    }
                }
                FileListAdapter.openImageViewer(adapter, position, adapter.folderName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
