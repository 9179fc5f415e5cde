/*
 * Shows a row of round color swatches from ColorPalette and marks one as selected. The constructor
 * parses every hex value into colorList, whose size sets the item count, and each bind paints a
 * swatch and shows the mark only where the position equals selectedIndex. Taps go to
 * ColorItemClickListener, which uses the RecyclerView captured on attach, updates selectedIndex
 * and selectedView and calls the ColorSelectListener.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.all.scanner.R;

import download.font.ColorPalette;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ColorPickerAdapter extends GenericAdapter {


  /**
   * Parsed color ints in the same order as colorValues, so one position indexes both.
   */
  public List<Integer> colorList = new ArrayList<>();
  public ColorSelectListener listener;

  public View selectedView;
  public String[] colorValues;

  /**
   * Starts at 1, so before any tap the second swatch carries the mark.
   */
  public int selectedIndex = 1;

  /**
   * Set in onAttachedToRecyclerView; ColorItemClickListener needs it to turn a tapped view into a
   * position, so clicks depend on the adapter being attached.
   */
  public RecyclerView recyclerView;

  public ColorPickerAdapter(ColorSelectListener clickListener, Context context) {

    // init runs before colorHexValues is read, so the array is filled when it is copied here.
    ColorPalette.init();
    colorValues = ColorPalette.colorHexValues;
    listener = clickListener;
    // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
    // IllegalArgumentException for other text, which would abort construction.
    for (String colorValue : colorValues) {
      colorList.add(Color.parseColor(colorValue));
    }

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    try {
      ((ColorViewHolder) holder).color = colorList.get(position);
      int color = colorList.get(position);
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(color);
      gradientDrawable.setShape(GradientDrawable.OVAL);
      ((ColorViewHolder) holder).colorView.setBackground(gradientDrawable);

      // The first swatch's mark is tinted black; every other mark takes its own swatch color.
      int selectionColor = (position == 0) ? Color.parseColor("#000000") : color;
      ((ColorViewHolder) holder).selectView.setColorFilter(selectionColor, PorterDuff.Mode.SRC_ATOP);

      // Visibility is set both ways because holders are recycled; a reused holder would otherwise
      // keep the mark from an earlier position.
      if (selectedIndex == position) {
        ((ColorViewHolder) holder).selectView.setVisibility(View.VISIBLE);
      } else {
        ((ColorViewHolder) holder).selectView.setVisibility(View.GONE);
      }
    }
    catch (Exception e){
      e.printStackTrace();
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The null parent is what the InflateParams suppression on the class covers.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_recycler_view_item, null);
    final ColorViewHolder cvh = new ColorViewHolder(view);
    try {
      // One listener per created holder; it holds the adapter, not a position, and looks the
      // position up on each click.
      view.setOnClickListener( new ColorItemClickListener(this));

    }
    catch (Exception e){
      e.printStackTrace();
    }
    return cvh;
  }

  @Override
  public int getItemCount() {
    return this.colorList.size();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  public static class ColorViewHolder extends RecyclerView.ViewHolder {
    public ImageView colorView;
    public ImageView selectView;
    public int color;


    public ColorViewHolder(View itemView) {
      super(itemView);
      colorView = itemView.findViewById(R.id.color_picker_view);
      selectView = itemView.findViewById(R.id.select_view);
    }
  }

  public interface ColorSelectListener {
    void onIndexChanged(int position);
  }

}
