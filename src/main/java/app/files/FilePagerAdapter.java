/*
 * Supplies one ViewPager page per path in filePaths. Each page inflates pagerview_item and shows,
 * in its zoomable view, a fixed icon for .txt and .pdf paths or the decoded image for any other
 * path. Tapping a .txt or .pdf page hands the file to another app through openFile. Pages are
 * attached in instantiateItem and removed in destroyItem, and the pager matches each page to its
 * object by identity with the returned view.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.all.scanner.R;
import com.jsibbold.zoomage.ZoomageView;

import d.d.b.b.i.a.AppUtils;

import download.font.FileProviderUtils;

import java.io.File;
import java.util.ArrayList;

public class FilePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

	public	LayoutInflater inflater;
	public	ArrayList < String > filePaths;
	public	Context context;


	public FilePagerAdapter(Context ctx, ArrayList < String > flpaths) {
		this.context = ctx;
		this.filePaths = flpaths;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}




	@Override
	public int getCount() {
		return filePaths.size();
	}



	@Override
	public boolean isViewFromObject(View view, Object o) {
		// The page object is the inflated view itself, so an identity comparison is enough; the
		// cast expects pagerview_item's root to be a LinearLayout.
		return view == ((LinearLayout) o);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		View itemView = inflater.inflate(R.layout.pagerview_item, container, false);

		try {
			ZoomageView imageView = itemView.findViewById(R.id.myZoomageView);

			final ImageView streamimageview = itemView.findViewById(R.id.getimageview);
			final String path = filePaths.get(position);
			// Everything from the last dot, dot included, for example ".txt"; "" without a dot.
			final String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
			if (extension.equals(".txt")) {
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_txt_sub));
			} else if (extension.equals(".pdf")) {
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf_sub));
			} else {
				try {
					// The content-URI fallback below runs when this call throws or decodes nothing.
					imageView.setImageBitmap(java.util.Objects.requireNonNull(BitmapFactory.decodeFile(filePaths.get(position))));
				} catch (Exception ex) {
					try {
						// Fallback path: the file's URI from FileProviderUtils.getUri is passed to
						// AppUtils.loadBitmap and the result is shown; if this throws too, the
						// image stays empty.
						imageView.setImageBitmap(AppUtils.loadBitmap(context,
							FileProviderUtils.getUri(context, new File(filePaths.get(position)))));
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}
				}
			}

			if (extension.equals(".txt") || extension.equals(".pdf")) {
				imageView.setOnClickListener(new View.OnClickListener() {

						@Override public void
						onClick(View v) {
							
							if (extension.equals(".txt")) {
								openFile(FilePagerAdapter.this, filePaths.get(position), "text/plain");
							} else if (extension.equals(".pdf")) {
								openFile(FilePagerAdapter.this, filePaths.get(position), "application/pdf");
							}
						}
					});

			}
			// The page is attached only if nothing above threw; after an exception the inflated
			// view is still returned, but unattached.
			container.addView(itemView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return itemView;

	}
	public static void openFile(FilePagerAdapter adapter, String path, String mimeType) {
		try {
			File file = new File(path);
			Uri fileUri = FileProviderUtils.getUri(adapter.context, file);
			Intent openFile = new Intent(Intent.ACTION_VIEW);

			// The URI is turned into a string and parsed back, then set together with the MIME
			// type the caller chose, for example text/plain for a .txt page.
			openFile.setDataAndType(Uri.parse(fileUri + ""), mimeType);

			openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openFile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			// Grants the receiving app read access to the content URI so it can open the file
			// behind it.
			openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			adapter.context.startActivity(openFile);

		} catch (Exception ex) {
			ex.printStackTrace();
			ex.toString();
		}
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the same view that instantiateItem added; the cast expects that page object to
		// be a LinearLayout.
		container.removeView((LinearLayout) object);
	}




}
