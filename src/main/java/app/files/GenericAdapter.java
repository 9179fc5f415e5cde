/*
 * A RecyclerView adapter with no items: for any holder type VH it reports a count of zero, creates
 * no holders and binds nothing.
 */
package app.files;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GenericAdapter < VH extends RecyclerView.ViewHolder > extends  RecyclerView.Adapter < VH > {

	@Override
	public int getItemCount() {
		return 0;
	}


	@Override
	public VH onCreateViewHolder(
		ViewGroup parent,
		int viewType) {

		return null;
	}

	@Override
	public void onBindViewHolder(
		VH holder,
		int position) {}
}
