/*
 * Lists the files of one folder as numbered thumbnail rows and tracks a multi-selection of them.
 * Paths live in the static filePaths list, so every instance, openImageViewer and
 * FileItemClickListener share it, and each constructor call replaces its contents.
 * setSelectionMode drives two flags that onBindViewHolder reads to show or hide each row's
 * checkbox, selected paths are kept in selectedItems, and changes are reported to
 * SubFolderActivity when it has an instance. Each bind attaches fresh check, long-click and click
 * listeners that capture the row's position.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.app.all.scanner.R;
import com.obmeren.camscanner.ImageViewerActivity;
import com.obmeren.camscanner.SubFolderActivity;
import com.obmeren.utils.RoundRectCornerImageView;

import d.d.b.b.i.a.AppUtils;

import download.font.FileProviderUtils;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Static, so constructing a second adapter clears the list the first one is showing.
     */
    public static ArrayList<String> filePaths = new ArrayList<>();
    public String folderName;
    /**
     * Holds full path strings from filePaths; contains and remove compare them by string equality.
     */
    public ArrayList<String> selectedItems;
    /**
     * The most recently inflated row; FileItemClickListener uses it only for a Context when
     * building content URIs.
     */
    public View itemView;
    public Activity host;
    public Activity activity;
    /**
     * selectionActive decides what a tap does and selectionVisible decides whether binds show
     * checkboxes; setSelectionMode keeps them equal.
     */
    public boolean selectionActive = false;
    public boolean selectionVisible = false;

    /**
     * The list passed in is copied into the static list, not kept; null leaves the list empty.
     */
    public FileListAdapter(Activity activity, ArrayList<String> filePaths, String folderName) {
        try {
            this.activity = activity;
            this.host = host;

            this.filePaths.clear();
            if (filePaths != null)
                this.filePaths.addAll(filePaths);

            this.folderName = folderName;

            selectedItems = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openImageViewer(FileListAdapter adapter, int position, String folderName) {
        // Открываем ImageViewerActivity на позиции position
        if (filePaths == null || filePaths.isEmpty() || filePaths.size() <= position) return;
        Intent intent = new Intent(adapter.activity, ImageViewerActivity.class);
        intent.putExtra("Position", position);
        intent.putExtra("folName", folderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.activity.startActivity(intent);

    }

    /**
     * Empties the selection before leaving selection mode, so the rebind shows every box
     * unchecked, then calls SubFolderActivity's clearSelection.
     */
    public void clearSelection() {
        try {
            selectedItems.clear();
            setSelectionMode(false, true);
            if (SubFolderActivity.getInstance() != null) {
                SubFolderActivity.getInstance().clearSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects every path but does not turn selection mode on; rows show checked boxes only if
     * selectionVisible is already true.
     */
    public void selectAll() {
        try {
            selectedItems.clear();
            selectedItems.addAll(filePaths);
            if (SubFolderActivity.getInstance() != null) {
                SubFolderActivity.getInstance().checkSelectedFiles(selectedItems);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With showIcons false only the flags change, and rows keep their current look until the next
     * rebind.
     */
    public void setSelectionMode(boolean isActive, boolean showIcons) {
        selectionVisible = isActive;
        selectionActive = isActive;
        if (showIcons)
            notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        FileViewHolder fileViewHolder = (FileViewHolder) holder;
        try {
            // Row numbers are 1-based: position 0 shows "1".
            fileViewHolder.indexText.setText(position + 1 + "");
            // The extension keeps its dot: "scan.pdf" gives ".pdf". A path without a dot gives "".
            String extension = filePaths.get(position).lastIndexOf(".") < 0 ? "" : filePaths.get(position).substring(filePaths.get(position).lastIndexOf("."));
            if (extension.equals(".txt")) {
                fileViewHolder.thumbnail.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_txt_sub));
            } else if (!extension.equals(".pdf")) {
                // Every extension other than .txt and .pdf, including an empty one, is treated as
                // an image and decoded into a bitmap.
                fileViewHolder.thumbnail.setImageBitmap(AppUtils.loadBitmap(activity, FileProviderUtils.getUri(activity, new File(filePaths.get(position)))));
            } else {
                fileViewHolder.thumbnail.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_pdf_sub));
            }

            // The box takes this row's listener before its checked state changes.
            fileViewHolder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener(this, fileViewHolder, position));
            if (selectionVisible) {
                fileViewHolder.checkBox.setVisibility(View.VISIBLE);

                if (selectedItems.contains(filePaths.get(position))) {

                    fileViewHolder.checkBox.setChecked(true);

                } else {
                    fileViewHolder.checkBox.setChecked(false);
                }

            } else {
                // Outside selection mode the box is unchecked and hidden and the overlay cleared,
                // so a recycled holder drops any earlier selection look.
                fileViewHolder.checkBox.setChecked(false);
                fileViewHolder.checkBox.setVisibility(View.GONE);
                fileViewHolder.overlay.setVisibility(View.GONE);
            }
            // These listeners capture the bind position and extension and are replaced on every
            // bind, so they follow the holder's current row.
            fileViewHolder.container.setOnLongClickListener(new LongClickListener(this, fileViewHolder, position));
            fileViewHolder.container.setOnClickListener(new FileItemClickListener(this, fileViewHolder, position, extension));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subfolder, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FileViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public RoundRectCornerImageView thumbnail;
        public AppCompatCheckBox checkBox;
        public TextView nameText;
        public TextView indexText;
        public RoundRectCornerImageView overlay;
        public RelativeLayout container;


        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.itemImg);
            checkBox = view.findViewById(R.id.checkbox);
            nameText = view.findViewById(R.id.txtFilename);
            indexText = view.findViewById(R.id.tv_index);
            overlay = view.findViewById(R.id.overLay);
            container = view.findViewById(R.id.relativeLayout);
        }
    }

}
