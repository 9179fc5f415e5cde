/*
 * Handles a tap on a color swatch: it finds the tapped item's adapter position, reports it to the
 * adapter's listener, then records it and rebinds every row so the selection mark moves to the new
 * swatch.
 */
package app.files;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorItemClickListener implements View.OnClickListener {

    public final ColorPickerAdapter colorAdapter;

    public ColorItemClickListener(ColorPickerAdapter colorAdapter) {
        this.colorAdapter = colorAdapter;
    }

    @Override
    public void onClick(View view) {
        // For a view no longer in the adapter this is RecyclerView.NO_POSITION (-1), and with
        // selectedIndex at -1 no swatch shows the mark.
        int index = this.colorAdapter.recyclerView.getChildAdapterPosition(view);

        this.colorAdapter.recyclerView.findViewHolderForLayoutPosition(this.colorAdapter.selectedIndex);
        View unSelectedView = this.colorAdapter.selectedView;
        // The listener hears the new index before selectedIndex changes, so during the callback
        // the adapter still holds the previous selection.
        this.colorAdapter.listener.onIndexChanged(index);
        this.colorAdapter.selectedIndex = index;
        this.colorAdapter.selectedView = view;
        this.colorAdapter.notifyDataSetChanged();
    }
}
