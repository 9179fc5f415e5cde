/*
 * Stamps a tiled text watermark over an image passed in by URI, lets the user change the
 * watermark's opacity and text, and then saves or shares the result. initView loads the image and,
 * 200 ms later, createPreviewBitmapOfCounterFeit lays out 32 copies of the current text in a
 * 4-column grid off screen and captures it as previewBitmap. It then copies the source into
 * originalBitmap and composes both at alpha 125. Each seek bar move and each confirmed text edit
 * rebuilds mFinalBitmap through getBitmapWithWatermark, which also clears isSave. Save hands
 * mFinalBitmap to PreviewActivity when it has an instance, and otherwise writes a JPEG named by
 * the launch timestamp; share reuses that file while isSave holds.
 */
package com.obmeren.camscanner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.files.base.BaseActivity;

import download.font.AppPaths;
import download.font.ColorPalette;
import download.font.DialogUtils;
import download.font.FileStorage;

import java.io.File;
import java.io.FileOutputStream;

public class AntiCounterFeitActivity extends BaseActivity {

	/**
	 * Stays empty unless the launching intent has a "uri" extra, which is then parsed and loaded
	 * into original.
	 */
	public String mURI = "";
	public Bitmap original = null;

	/**
	 * Text repeated in every grid cell. It starts as the app_name string and is replaced only by a
	 * confirmed, trimmed, non-blank edit.
	 */
	public String mAntiCounterFeitName = "";
	/**
	 * Set once in initView from the millisecond clock, so every save or share during one visit
	 * writes the same name plus ".jpg".
	 */
	public String mFileName;

	@BindView(R.id.iv_close)
	public ImageView ivClose;
	@BindView(R.id.iv_save)
	public ImageView ivSave;
	@BindView(R.id.header)
	public RelativeLayout header;

	@BindView(R.id.mIvImage)
	public ImageView mIvImage;
	@BindView(R.id.mSeekAlpha)
	public AppCompatSeekBar mSeekAlpha;
	@BindView(R.id.mLLEditContent)
	public LinearLayout mLLEditContent;
	@BindView(R.id.mLLShare)
	public LinearLayout mLLShare;
	@BindView(R.id.rl_image)
	public RelativeLayout rlImage;
	@BindView(R.id.iv_textClose)
	public ImageView ivTextClose;
	@BindView(R.id.iv_textdone)
	public ImageView ivTextdone;
	@BindView(R.id.edt_text)
	public EditText edtText;
	@BindView(R.id.lnr_text)
	public LinearLayout lnrText;
	/**
	 * Becomes true once the current mFinalBitmap is on disk. getBitmapWithWatermark resets it, so
	 * a changed image is written again before it is shared.
	 */
	public boolean isSave = false;
	/**
	 * Latest composite, shown in mIvImage and used for save, share and the PreviewActivity
	 * hand-off. It stays null until the first composite succeeds.
	 */
	public Bitmap mFinalBitmap;

	@Override
	public int getLayoutId() {
		return R.layout.activity_anti_counterfeit;
	}

	@Override
	public void initView(Bundle bundle) {
		try {
			mAntiCounterFeitName = getResources().getString(R.string.app_name);
			mFileName = System.currentTimeMillis() + "";
			if (getIntent() != null && getIntent().hasExtra("uri")) {
				mURI = getIntent().getStringExtra("uri");
				original = ColorPalette.loadBitmap(this, Uri.parse(mURI));
				mIvImage.setImageBitmap(original);
				// Until this runnable runs, previewBitmap and originalBitmap are null, so seek bar
				// moves before then change nothing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						createPreviewBitmapOfCounterFeit();
					}
				}, 200);
				mSeekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
						// Ignores seekBar and always composes from originalBitmap. progress goes
						// straight in as the Paint alpha of the text layer.
						getBitmapWithWatermark(originalBitmap, progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Clearing the bundle after super has filled it drops all saved state, including view
		// state, so a recreated activity restores nothing from it.
		savedInstanceState.clear();
	}

	/**
	 * Captured text grid; it is rebuilt whenever the text is confirmed.
	 */
	public Bitmap previewBitmap;
	/**
	 * Mutable ARGB_8888 copy of the loaded image. Each composite is drawn from it, so opacity
	 * changes never stack.
	 */
	public Bitmap originalBitmap;

	// Renders the repeated-text grid off screen and keeps it as the watermark bitmap.
	private void createPreviewBitmapOfCounterFeit() {
		try {
			// The dialog only provides an inflated layout. show() is never called, so the layout
			// is measured, laid out and drawn by hand below.
			Dialog mAntiDialog = new Dialog(this);
			mAntiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAntiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mAntiDialog.setContentView(R.layout.dialog_anti_counterfit);
			LinearLayout mLNRMain = (LinearLayout) mAntiDialog.findViewById(R.id.lnr_main);
			RecyclerView mRecyclePrint = (RecyclerView) mAntiDialog.findViewById(R.id.recyclerView);
			mRecyclePrint.setHasFixedSize(true);
			// Four columns over the adapter's 32 items give 8 rows of text.
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
			mRecyclePrint.setLayoutManager(mLayoutManager);
			mRecyclePrint.setNestedScrollingEnabled(true);
			AntiCounterFeitAdapter adapter = new AntiCounterFeitAdapter(this);
			mRecyclePrint.setAdapter(adapter);

			mLNRMain.setDrawingCacheEnabled(true);
			// UNSPECIFIED in both directions lets the layout take its natural size, because no
			// parent constrains it.
			int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mLNRMain.measure(measureSpecWidth, measureSpecHeight);

			// measure and layout must both come before buildDrawingCache; without them the view
			// has no size to draw.
			mLNRMain.layout(0, 0, mLNRMain.getMeasuredWidth(), mLNRMain.getMeasuredHeight());
			mLNRMain.buildDrawingCache(true);
			// createBitmap copies the cache so previewBitmap is a bitmap of its own.
			previewBitmap = Bitmap.createBitmap(mLNRMain.getDrawingCache());


			// Re-copies original each time, so a new text is composed onto the unmarked source and
			// not onto the previous composite.
			loadImage(original);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private boolean isPanelShown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	private void loadImage(Bitmap mBmp) {
		if (mBmp != null) {
			originalBitmap = mBmp.copy(Bitmap.Config.ARGB_8888, true);
			// Starts at alpha 125, the same value the text-done branch of onViewClicked sets on
			// the seek bar.
			getBitmapWithWatermark(originalBitmap,125);
		}
	}

	/**
	 * Draws src once onto a blank ARGB_8888 bitmap of the same size through a Paint with the given
	 * alpha (0 to 255). For example, 125 gives about 49% opacity, since 125 / 255 ≈ 0.49.
	 */
	public static Bitmap makeTransparentBitmap(Bitmap src, int value) {
		Bitmap transBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(transBitmap);
		Paint paint = new Paint();
		paint.setAlpha(value);
		myCanvas.drawBitmap(src, 0, 0, paint);
		return transBitmap;
	}

	/**
	 * Stretches mBmp1 to mBmp's exact size, so the grid covers the whole image whatever its aspect
	 * ratio, then draws it over a copy of mBmp. Any exception is swallowed and mBmp2 is returned
	 * as it stands, which is null if allocation never happened.
	 */
	public static Bitmap OverlayWaterMark(Bitmap mBmp, Bitmap mBmp1) {
		Bitmap mBmp2 = null;
		try {
			// false turns off bilinear filtering for the stretch.
			Bitmap resizeBitmap = Bitmap.createScaledBitmap(mBmp1, mBmp.getWidth(), mBmp.getHeight(), false);
			// Takes mBmp's config, which is ARGB_8888 when mBmp is originalBitmap.
			mBmp2 = Bitmap.createBitmap(mBmp.getWidth(), mBmp.getHeight(), mBmp.getConfig());
			Canvas mCanvas = new Canvas(mBmp2);
			mCanvas.drawBitmap(mBmp, new Matrix(), null);
			mCanvas.drawBitmap(resizeBitmap, 0, 0, null);
		} catch (Exception e) {

		}
		return mBmp2;
	}

	/**
	 * Does nothing until both previewBitmap and originalBitmap exist. A new composite is not yet
	 * saved, so the next share writes it.
	 */
	public void getBitmapWithWatermark(Bitmap mBmp, int progress) {
		try {
			if (previewBitmap != null) {
				if (originalBitmap != null) {
					Bitmap alphaBitmap = makeTransparentBitmap(previewBitmap, progress);
					mFinalBitmap = OverlayWaterMark(originalBitmap, alphaBitmap);
					isSave = false;
					mIvImage.setImageBitmap(mFinalBitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the text panel filled with the current text, puts the cursor at its end and shows the
	 * keyboard.
	 */
	public void editAntiCounterFeitText() {
		try {
			slideUpDown(lnrText, View.VISIBLE);
			// Clears the light status-bar flag while the panel is open; updateToLightActionBar
			// restores it when the panel closes.
			updateToDarkActionBar();
			edtText.setText("" + mAntiCounterFeitName);
			edtText.setSelection(edtText.getText().length());
			edtText.setFocusable(true);
			edtText.requestFocus();
			DialogUtils.showKeyboard(AntiCounterFeitActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes a quality-100 JPEG named mFileName into the app folder, replacing any earlier file of
	 * that name. isSave becomes true only after the stream closes. A null bitmap or a write error
	 * is caught, the file is removed, and the flag stays false.
	 */
	private void saveImage(Bitmap bitmap, boolean isShare) {
		try {
			File appFolder = FileStorage.getStorageDir();
			// Written to FileStorage.getStorageDir(), while shareDoc searches AppPaths.rootFolder
			// plus FileStorage.folderName by the same name.
			File image_file = new File(appFolder, "" + mFileName + ".jpg");
			if (image_file.exists()) {
				image_file.delete();
			}
			try (FileOutputStream out = new FileOutputStream(image_file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				isSave = true;
				if (isShare) {
					shareDoc();
				} else {
					Toast.makeText(getApplicationContext(), "Saved!", Toast.LENGTH_SHORT).show();
					System.gc();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				image_file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the share folder and, for each file named mFileName.jpg, sends it through a chooser as
	 * image/jpeg using a FileProvider URI under the package name plus ".provider". A missing
	 * folder makes listFiles return null, and then nothing happens.
	 */
	private void shareDoc() {
		try {
			String path = AppPaths.rootFolder + "/" + FileStorage.folderName;
			File directory = new File(String.valueOf(path));
			File[] files = directory.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String currentFile = files[i].getName();
					if (currentFile.equals("" + mFileName + ".jpg")) {
						String path_app = files[i].getAbsolutePath();
						File file = new File(path_app);
						Uri contentUri = FileProvider.getUriForFile(AntiCounterFeitActivity.this, getPackageName() + ".provider", file);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						// The file name goes along as the text extra beside the image stream.
						shareIntent.putExtra(Intent.EXTRA_TEXT, files[i].getName());
						shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
						shareIntent.setType("image/jpeg");
						// NEW_TASK lets the chooser start as its own task.
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(shareIntent, "send"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads visibility before setting it, so a visible panel plays bottom_down and a hidden one
	 * plays bottom_up, whatever state is requested.
	 */
	public void slideUpDown(View view, int state) {
		Animation slideUp = AnimationUtils.loadAnimation(this,
				isPanelShown(view) ? R.anim.bottom_down : R.anim.bottom_up);
		view.startAnimation(slideUp);
		view.setVisibility(state);
	}

	@OnClick({R.id.iv_close, R.id.iv_save, R.id.mLLEditContent, R.id.mLLShare, R.id.iv_textClose, R.id.iv_textdone})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.iv_save:
				// With a PreviewActivity instance, the composite goes there and both activities
				// finish; no file is written on this path.
				if (PreviewActivity.getInstance() != null) {
					PreviewActivity.saveEditedImage(mFinalBitmap);
					PreviewActivity.getInstance().finish();
					finish();
				} else {
					saveImage(mFinalBitmap, false);
				}
				break;
			case R.id.mLLEditContent:
				editAntiCounterFeitText();
				break;
			case R.id.mLLShare:
				// After one save, sharing reuses that file until the image changes.
				if (isSave) {
					shareDoc();
				} else {
					saveImage(mFinalBitmap, true);
				}
				break;
			case R.id.iv_textClose:
				DialogUtils.hideKeyboard(AntiCounterFeitActivity.this);
				try {
					updateToLightActionBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
				slideUpDown(lnrText, View.INVISIBLE);
				break;
			case R.id.iv_textdone:
				// Blank or whitespace-only input is ignored, and the panel stays open.
				if (!edtText.getText().toString().trim().equals("")) {
					mAntiCounterFeitName = edtText.getText().toString().trim();
					DialogUtils.hideKeyboard(AntiCounterFeitActivity.this);
					edtText.setText("");
					edtText.clearFocus();
					slideUpDown(lnrText, View.INVISIBLE);
					try {
						updateToLightActionBar();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The rebuild already composes at 125. setProgress(125) fires the listener
					// only when the bar was at another value, which then composes once more.
					createPreviewBitmapOfCounterFeit();
					mSeekAlpha.setProgress(125);
				}
				break;
		}
	}
	/**
	 * Removing the light-status-bar flag switches the status-bar icons to their light form over
	 * the trans_black color.
	 */
	public void updateToDarkActionBar() {
		try {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_black));
			View decorView = getWindow().getDecorView();
			int uiOptions = decorView.getSystemUiVisibility();
			uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(uiOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies the white status bar and the light-icon flag after 500 ms, and skips it if the
	 * activity is finishing by then.
	 */
	public void updateToLightActionBar() {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						try {
							getWindow().setStatusBarColor(ContextCompat.getColor(AntiCounterFeitActivity.this, R.color.white));
							View decorView = getWindow().getDecorView();
							int uiOptions = decorView.getSystemUiVisibility();
							uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
							decorView.setSystemUiVisibility(uiOptions);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed 32-item adapter. Each cell reads mAntiCounterFeitName at bind time, so a grid built
	 * after an edit shows the new text.
	 */
	public class AntiCounterFeitAdapter extends RecyclerView.Adapter<AntiCounterFeitAdapter.MyViewHolder> {

		public Context mContext;

		public AntiCounterFeitAdapter(Context mContext) {
			this.mContext = mContext;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView mTvText;

			public MyViewHolder(View view) {
				super(view);
				mTvText = (TextView) view.findViewById(R.id.mTvText);
			}
		}


		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_anti_counterfit, parent, false);
			return new MyViewHolder(itemView);
		}

		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int pos) {
			try {
				holder.mTvText.setText("" + mAntiCounterFeitName);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			// Fixed count; together with the 4-column grid this sets the watermark to 8 rows.
			return 32;
		}
	}

}
