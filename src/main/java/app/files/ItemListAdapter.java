/*
 * Feeds a list widget from a list of FileInfo, showing each item's title and description in an
 * item_list row; each item's id is simply its position.
 */
package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.all.scanner.R;

import download.font.FileInfo;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {

	public	ArrayList < FileInfo > items;
	public	LayoutInflater inflater;


	public ItemListAdapter(Context ctx, ArrayList < FileInfo > items) {
		this.items = items;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			FileInfo fileInfo = items.get(position);

			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; a reused row just has
				// its two text fields overwritten.
				convertView = inflater.inflate(R.layout.item_list, null);
			}

			TextView headTextView = convertView.findViewById(R.id.txt_head);
			TextView descTextView = convertView.findViewById(R.id.txt_desc);

			headTextView.setText(fileInfo.title );
			descTextView.setText(fileInfo.description );

		} catch (Exception ex) {
			// A failure is only printed and convertView is still returned, which is null if
			// inflating was what threw.
			ex.printStackTrace();
		}


		return convertView;
	}



}
