/*
 * Shows a list of font files. Each row draws a sample in that font beside the file name, stripped
 * of its folder and extension. All typefaces are created up front in the constructor, one per
 * path, so binding only looks them up by position. A tap goes to FontClickListener, which records
 * selectedPosition, passes the typeface to the FontSelectedListener and rebinds the list so the
 * chosen row is drawn in the accent color.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.all.scanner.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
	
public	ArrayList < String > fontNames;
public	Context context;
public	Typeface[] typefaces;
public	FontSelectedListener listener;
/**
 * -1 means no row is selected, so every row starts in the normal text color.
 */
public	int selectedPosition = -1;

	public FontAdapter(Context ctx, ArrayList < String > fnames, FontSelectedListener fslis) {
		this.context = ctx;
		this.fontNames = fnames;
		this.listener = fslis;
		typefaces = new Typeface[fontNames.size()];
		for (int i = 0; i < typefaces.length; i++) {
			// Paths are read in list order, so typefaces[i] matches fontNames.get(i) for every i.
			typefaces[i] = Typeface.createFromFile(fontNames.get(i));
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);

		return new FontViewHolder(itemView);
	}

	public class FontViewHolder extends RecyclerView.ViewHolder {
		public	TextView titleText, typefaceText;
		public LinearLayout container;
		public FontViewHolder(View p) {
			super(p);
			titleText = p.findViewById(R.id.item_text);
			typefaceText = p.findViewById(R.id.txt_typeface);
			container = p.findViewById(R.id.linerlayout);


		}
	}


	@SuppressLint("NewApi") @Override 
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		FontViewHolder vh = (FontViewHolder) holder;
		try {
			vh.titleText.setTypeface(typefaces[position]);
			String fontPath = fontNames.get(position);
			// For example /fonts/Roboto-Bold.ttf becomes Roboto-Bold.ttf here and Roboto-Bold once
			// the extension is cut. A path with no slash is kept whole, since lastIndexOf gives -1
			// and the substring starts at 0.
			String name = fontPath.substring(fontPath.lastIndexOf("/") + 1);
			try {
				int pos = name.lastIndexOf('.');
				if (pos != -1) {
					name = name.substring(0, pos);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				name = "";
			}
			vh.typefaceText.setText(name + "");
			
			if (selectedPosition == position) {
				vh.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
				vh.typefaceText.setTextColor(context.getResources().getColor(R.color.colorAccent));
			} else {
				vh.titleText.setTextColor(context.getResources().getColor(R.color.text_color));
				vh.typefaceText.setTextColor(context.getResources().getColor(R.color.text_color));
			}
			
			vh.container.setOnClickListener(new FontClickListener(this, position));
			
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
	}





	@Override
	public int getItemCount() {
		return fontNames.size();
	}


	public interface FontSelectedListener {
		public void onFontSelected(Typeface tf);
	}
}
