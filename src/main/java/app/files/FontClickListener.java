/*
 * Selects a font row on tap. It stores the position in the adapter and passes the matching
 * typeface to the adapter's listener. It then rebinds every row so only the new selection shows
 * the accent color.
 */
package app.files;

import android.view.View;

public class FontClickListener implements View.OnClickListener {
    
    public final FontAdapter adapter;
    public final int position;
    
    
    public FontClickListener(FontAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        try{
    adapter.selectedPosition = position;
    adapter.listener.onFontSelected(adapter.typefaces[position]);
        adapter.notifyDataSetChanged();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
