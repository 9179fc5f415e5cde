/*
 * Lists folders as swipeable RecyclerView rows. Each row shows the name, the folder's
 * last-modified time, its entry count and a thumbnail of the entry that sorts first. Taps, long
 * presses, checkbox clicks and the swipe-revealed rename, share and delete buttons go to separate
 * listener classes. Those classes receive this adapter and read or change its public state:
 * folderNames, activity, selectedNames and selectionMode. Selection mode shows the checkboxes and
 * turns swiping off, and clearSelection leaves it again. openFolder counts opens through AdGate
 * and may show an interstitial before launchFolder starts SubFolderActivity.
 */
package app.files;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.all.scanner.R;
import com.daimajia.swipe.SwipeLayout;
import com.obmeren.camscanner.MainActivity;
import com.obmeren.camscanner.SubFolderActivity;
import com.obmeren.utils.RoundRectCornerImageView;

import d.d.b.b.i.a.AppUtils;

import app.ads.AdGate;
import app.ads.AdHelper;

import download.font.AppPaths;
import download.font.FileProviderUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class FolderAdapter extends com.daimajia.swipe.adapters.RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
	
public	String[] folderNames;
public	Activity	activity;

/**
 * Names of the folders checked in selection mode; onBindViewHolder checks a row's box when the
 * row's name is in this list.
 */
public	ArrayList < String > selectedNames;
public	boolean selectionMode = false, selectAll = false;


	@Override 
	public int getSwipeLayoutResourceId(int position) 
	{
		// Every position returns the same id, the swipe layout in item_folder that
		// FolderViewHolder also looks up.
		return R.id.swipe;
	}

	public FolderAdapter(Activity ctx, String[] folName) {
		this.activity = ctx;
		this.folderNames = folName;
		this.selectedNames = new ArrayList < String > ();
	}

	public static class FolderViewHolder extends RecyclerView.ViewHolder {

		public	TextView nameText, sizeText, countText;
		public	SwipeLayout swipeLayout;
		public	ImageView renameButton, shareButton, deleteButton;
		public	RoundRectCornerImageView thumbnail;
		public	LinearLayout contentLayout;
		public	CheckBox checkBox;

		public FolderViewHolder(View view) {
			super(view);
			swipeLayout = view.findViewById(R.id.swipe);
			renameButton = view.findViewById(R.id.mImgRename);

			shareButton = view.findViewById(R.id.mImgShare);
			deleteButton = view.findViewById(R.id.mImgDelete);
			nameText = view.findViewById(R.id.txtFolName);
			sizeText = view.findViewById(R.id.txtFolSize);
			countText = view.findViewById(R.id.tv_count);
			thumbnail = view.findViewById(R.id.imgFirst);
			contentLayout = view.findViewById(R.id.lnr_main);
			checkBox = view.findViewById(R.id.chb_select);

		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View swipeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);

		return new FolderViewHolder(swipeView);
	}

	@Override	    public int getItemCount() {
		return folderNames.length;
	}


	@Override 
	public void onBindViewHolder(RecyclerView.ViewHolder onBindViewHolder, final int position) {
		FolderViewHolder folderViewHolder = (FolderViewHolder) onBindViewHolder;

		try {


			folderViewHolder.nameText.setText(folderNames[position]);


			// Each folder is taken as a direct child of AppPaths.rootFolder named by its array
			// entry, so folderNames holds bare names, not full paths.
			String folPath = AppPaths.rootFolder + "/" + folderNames[position];
			final File subFolderFile = new File(folPath);
			// listFiles gives null when the path is not a listable directory; that case falls
			// through to the default folder thumbnail below.
			final File[] files = subFolderFile.listFiles();

			folderViewHolder.swipeLayout.setShowMode(
											  SwipeLayout.ShowMode.PullOut);
			folderViewHolder.swipeLayout.addDrag(
										 SwipeLayout.DragEdge.Right, folderViewHolder.swipeLayout.findViewById(
											 R.id.bottom_wrapper));
			folderViewHolder.swipeLayout.addSwipeListener(new SwipeEventListener(this));

			folderViewHolder.swipeLayout.getSurfaceView().setOnClickListener(
				new EmptyClickListener(this));
			String strDate = "";
			try {
				long lastModified = subFolderFile.lastModified();
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// The folder's own modification time is formatted as day/month/year with a 24-hour
				// clock and shown in the size field; if formatting throws, the field shows an
				// empty string.
				strDate = formatter.format(lastModified);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			folderViewHolder.sizeText.setText(strDate + "");

			if (files != null) {
				// The count covers every entry listFiles returned, subfolders included.
				folderViewHolder.countText.setText(files.length + "");
				if (files.length > 0) {

					// FileDateComparator decides which entry lands at index 0, and only that entry
					// sets the thumbnail.
					Arrays.sort(files, new FileDateComparator(this));
					int limit =files.length;

					for (int i = 0; i < limit; i++) {

						String filePath = files[i].getAbsolutePath();
						// The extension is everything from the last dot of the full path, dot
						// included, for example ".pdf", and "" when the path has no dot.
						String extension = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));

						if (i == 0) {
							if (extension.equals(".txt")) {
								folderViewHolder.thumbnail.setImageDrawable(
									activity.getResources().getDrawable(R.drawable.ic_txt));
							} else if (extension.equals(".pdf")) {
								folderViewHolder.thumbnail.setImageDrawable(
									activity.getResources().getDrawable(R.drawable.ic_pdf));
							} else {
								// Any extension other than .txt or .pdf is treated as an image:
								// its URI from FileProviderUtils.getUri goes to
								// AppUtils.loadBitmap.
								folderViewHolder.thumbnail.setImageBitmap(AppUtils.loadBitmap(activity,
									FileProviderUtils.getUri(activity, new File(files[i].getAbsolutePath()))));

							}
						}


					}
				} else {
					folderViewHolder.thumbnail.setImageDrawable(
						activity.getResources().getDrawable(R.drawable.ic_folder_thumb));
				}
			} else {
				folderViewHolder.thumbnail.setImageDrawable(
					activity.getResources().getDrawable(R.drawable.ic_folder_thumb));
			}



			// The box takes this row's listeners before its checked state changes.
			folderViewHolder.checkBox.setOnCheckedChangeListener(
				new EmptyCheckedListener(this));
			folderViewHolder.checkBox.setOnClickListener(
				new FileSelectClickListener(this, folderViewHolder, position));

			// In selection mode the box mirrors whether this row's name is in selectedNames, and
			// swiping is disabled so a drag cannot reveal the action buttons.
			if (selectionMode) {
				folderViewHolder.checkBox.setVisibility(View.VISIBLE);
				folderViewHolder.swipeLayout.setSwipeEnabled(false);
				if (selectedNames.contains(folderNames[position])) {
					folderViewHolder.checkBox.setChecked(true);
				} else {
					folderViewHolder.checkBox.setChecked(false);
				}
			} else {
				// Outside selection mode the box is unchecked and hidden, so a recycled row
				// carries no leftover check.
				folderViewHolder.swipeLayout.setSwipeEnabled(true);
				folderViewHolder.checkBox.setChecked(false);
				folderViewHolder.checkBox.setVisibility(View.GONE);

			}

			folderViewHolder.contentLayout.setOnLongClickListener(
				new FileLongClickListener(this, folderViewHolder, position));



			folderViewHolder.contentLayout.setOnClickListener(
				new FileCheckClickListener(this, folderViewHolder, position));

			folderViewHolder.deleteButton.setOnClickListener(
				new DeleteClickListener(this, folderViewHolder, position));

			folderViewHolder.renameButton.setOnClickListener(
				new RenameClickListener(this, folderViewHolder, position));


			// The share listener gets the entry array listed above, which is null when the folder
			// could not be listed.
			folderViewHolder.shareButton.setOnClickListener(
				new ShareFilesClickListener(this, folderViewHolder, files));

			// Registers this row's view and position with the swipe item manager;
			// DeleteClickListener later removes the open layout from that same manager.
			mItemManger.bindView(folderViewHolder.itemView, position);

		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}

	public static void openFolder(FolderAdapter adapter, String folderName, TextView titleView) {
		try {
			// every adInterval-th open goes through an interstitial first
			if (AdGate.shouldShowAd(adapter.activity)) {
				// While shouldShowAd holds: when openCount equals adInterval, the interstitial is
				// shown with an AdCloseRefreshListener for this folder, the count resets and
				// nothing launches here. Otherwise the count goes up and the folder opens at once.
				// With adInterval 3 and a count starting at 0, three opens launch directly and the
				// fourth shows the ad.
				if (AdGate.openCount == AdGate.adInterval) {
					AdHelper.getInstance().showInterstitial(adapter.activity,
						new AdCloseRefreshListener(adapter, folderName, titleView));
					AdGate.openCount = 0;
					return;
				}
				AdGate.openCount++;
			}
			adapter.launchFolder(folderName, titleView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void launchFolder(String folderName, TextView titleView) {
		try {
			Intent intent = new Intent(activity, SubFolderActivity.class);
			// SubFolderActivity receives the folder name under the extra key POS.
			intent.putExtra("POS", folderName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The title view is tagged with the shared-element name title. The androidx pair is
			// copied into an android.util.Pair array because
			// ActivityOptions.makeSceneTransitionAnimation takes the platform pair type.
			androidx.core.util.Pair<View, String>[] sharedElements = new androidx.core.util.Pair[1];
			sharedElements[0] = new androidx.core.util.Pair<>(titleView, "title");
			Pair[] pairs = new Pair[1];
			for (int i = 0; i < 1; i++) {
				pairs[i] = Pair.create(sharedElements[i].first, sharedElements[i].second);
			}
			ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
			androidx.core.content.ContextCompat.startActivity(activity, intent, options.toBundle());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * selectAll is set to the same value as selectionMode, not to sSelect; sSelect only decides
	 * whether every row is rebound right away.
	 */
	public void setSelectionMode(boolean selStatus, boolean sSelect) {
		selectionMode = selStatus;
		selectAll = selStatus;
		if (sSelect) {
			notifyDataSetChanged();
		}

	}

	/**
	 * Deletes children depth first, since File.delete cannot remove a directory that still has
	 * entries. Only the result for dir itself is returned, so a child left behind makes this call
	 * return false.
	 */
	public static boolean deleteRecursively(File dir) {

		File[] fileList = dir.listFiles();
		for (File file : fileList) {

			if (file.isDirectory()) {
				deleteRecursively(file);
			} else {
				file.delete();
			}
		}
		return dir.delete();


	}

	public void clearSelection() {
		try {
			selectedNames.clear();
			setSelectionMode(false, true);

			// MainActivity is asked to clear its own selection state only when an instance is
			// available.
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().clearSelection();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}





}
