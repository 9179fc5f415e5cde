/*
 * Shares a fixed array of files from a swipe-revealed row action. It closes the row's SwipeLayout,
 * turns each file into a content URI through the app's FileProvider, and starts a chooser for one
 * ACTION_SEND_MULTIPLE intent carrying them all.
 */
package app.files;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.app.all.scanner.R;

import java.io.File;
import java.util.ArrayList;

public class ShareFilesClickListener implements View.OnClickListener {

    public final FolderAdapter owner;

    public final FolderAdapter.FolderViewHolder holder;

    public final File[] files;


    public ShareFilesClickListener(FolderAdapter owner, FolderAdapter.FolderViewHolder holder, File[] files) {
        this.owner = owner;
        this.holder = holder;
        this.files = files;
    }

    @Override
    public void onClick(View view) {
        holder.swipeLayout.close(true, true);

        // A null or empty array does nothing beyond closing the row.
        if (files != null) {
            if (files != null) {
                if (files.length > 0) {
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    for (File file : files) {
                        // The authority is the package name plus ".provider"; getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths.
                        Uri photoURI = FileProvider.getUriForFile(owner.activity, owner.activity.getApplicationContext().getPackageName() + ".provider", file);
                        imageUris.add(photoURI);
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    owner.activity.startActivity(Intent.createChooser(shareIntent, owner.activity.getString(R.string.share_using)));
                }
            }
        }
    }
}
