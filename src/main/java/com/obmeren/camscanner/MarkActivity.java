/*
 * Shows one image with a bottom sheet of marking choices over it. initView loads a bitmap from the
 * URI string passed as the "uri" intent extra, keeps it as original, shows it in mIvImage and then
 * opens MarkOptionsBottomDlgFrag. Each option row in that sheet only dismisses the sheet, and
 * iv_close finishes the activity. The view fields are assigned by MarkActivity_ViewBinding, which
 * also routes iv_close and iv_save to onViewClicked.
 */
package com.obmeren.camscanner;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import download.font.ColorPalette;

public class MarkActivity extends app.files.base.BaseActivity {

    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_save)
    public ImageView ivSave;
    @BindView(R.id.mIvImage)
    public ImageView mIvImage;
    /**
     * Stays null unless the "uri" extra is present and loading it does not throw.
     */
    public Bitmap original = null;

    /* init code region */
    @Override
    public int getLayoutId() {
        // Layout hook for the base class, naming the layout whose ids the binding class looks up.
        return R.layout.activity_watermark;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        // Any failure while loading is printed and swallowed, leaving the activity open with an
        // empty image and no sheet; without the "uri" extra nothing is loaded either.
        try {
            if (getIntent() != null && getIntent().hasExtra("uri")) {
                original = ColorPalette.loadBitmap(MarkActivity.this, Uri.parse(getIntent().getStringExtra("uri")));
                mIvImage.setImageBitmap(original);
                // Reached only after the bitmap is set, so the sheet never opens over an image
                // that failed to load.
                showEditOptionsDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showEditOptionsDialog() {
        try {
            MarkOptionsBottomDlgFrag bottomSheetFragment = new MarkOptionsBottomDlgFrag();
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing the bundle after super drops everything the superclass wrote into it, such as
        // view and fragment state, so a recreated activity restores none of it.
        savedInstanceState.clear();
    }


    /**
     * Static nested class so the fragment manager can re-create it through its no-argument
     * constructor.
     */
    public static class MarkOptionsBottomDlgFrag extends BottomSheetDialogFragment {
        public LinearLayout mLLSignature, mLLWaterMark, mLLAntiCounterFeit;
        public LayoutInflater inflater1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set in onCreate so the theme is in place before the dialog is built.
            setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bs_dialog_mark_options, container, false);
            try {
                inflater1 = ((Activity) getContext()).getLayoutInflater();
                mLLWaterMark = view.findViewById(R.id.mLLWaterMark);
                mLLSignature = view.findViewById(R.id.mLLSignature);
                mLLAntiCounterFeit = view.findViewById(R.id.mLLAntiCounterFeit);
                // Each of the three rows only dismisses the sheet; none passes a choice back to
                // the activity.
                mLLWaterMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarkOptionsBottomDlgFrag.this.dismiss();
                    }
                });
                mLLSignature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MarkOptionsBottomDlgFrag.this.dismiss();
                    }
                });
                mLLAntiCounterFeit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MarkOptionsBottomDlgFrag.this.dismiss();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }


        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_save})
    public void onViewClicked(View view) {
        // The binding routes both iv_close and iv_save here; iv_close ends the activity.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save:
                break;
        }
    }
}
