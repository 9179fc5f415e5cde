/*
 * Connects the watermark editor's layout to the fields of a WaterMarkActivity and sends taps on
 * fifteen views to its onViewClicked method. These are ImageView icons plus five LinearLayout
 * entries. The constructor resolves each required view under one root view, stores it into the
 * activity, and keeps each clickable view in a field of its own. unbind nulls every activity field
 * the constructor set and then detaches the fifteen listeners; it may run only once per binding.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaopo.flying.sticker.StickerView;

public class WaterMarkActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind; a null here means the binding is
     * already released.
     */
    public WaterMarkActivity target;

    /**
     * The clickable views are kept here as well as in the activity, so that unbind can still reach
     * them to remove their listeners after it has nulled the activity's fields.
     */
    public View ivCloseView;
    public View ivSaveView;
    public View ivTextCloseView;
    public View ivTextdoneView;
    public View ivCloseEditorView;
    public View ivDoneEditorView;
    public View mLLAddNewView;
    public View mLLFontView;
    public View mLLColorView;
    public View mLLAlignmentView;
    public View mLLOpacityView;
    public View ivAlignLeftView;
    public View ivAlignRightView;
    public View ivAlignCenterView;
    public View ivJustifiedView;

    public WaterMarkActivity_ViewBinding(WaterMarkActivity target) {
        // Searches the whole window from its decor view, so the activity's content view must
        // already be set when this runs, or the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in the order below. The first missing id or wrong type throws
     * IllegalStateException naming the field, and the fields and listeners set before it stay on
     * the activity.
     */
    public WaterMarkActivity_ViewBinding(final WaterMarkActivity target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception message; it names both the field
        // and the handler that this view serves.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener drops a repeat tap that arrives before its reset runs on the
        // next main-thread pass, so a quick double tap on save reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
        ivSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views bound only as fields get no listener; findRequiredViewAsType does in one call the
        // lookup and the type check that the clickable views do in two.
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.mIvImage, "field 'mIvImage'", ImageView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.mStickerView = Utils.findRequiredViewAsType(source, R.id.mStickerView, "field 'mStickerView'", StickerView.class);
        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.mConstraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
        // All fifteen listeners call the same method with the tapped view as its argument, so the
        // view passed in is the only thing that tells the controls apart.
        view = Utils.findRequiredView(source, R.id.iv_textClose, "field 'ivTextClose' and method 'onViewClicked'");
        target.ivTextClose = Utils.castView(view, R.id.iv_textClose, "field 'ivTextClose'", ImageView.class);
        ivTextCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_textdone, "field 'ivTextdone' and method 'onViewClicked'");
        target.ivTextdone = Utils.castView(view, R.id.iv_textdone, "field 'ivTextdone'", ImageView.class);
        ivTextdoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // edtText is bound by type as EditText, so a layout that declares this id as a plain
        // TextView fails here rather than later when the activity reads it.
        target.edtText = Utils.findRequiredViewAsType(source, R.id.edt_text, "field 'edtText'", EditText.class);
        target.lnrText = Utils.findRequiredViewAsType(source, R.id.lnr_text, "field 'lnrText'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_closeEditor, "field 'ivCloseEditor' and method 'onViewClicked'");
        target.ivCloseEditor = Utils.castView(view, R.id.iv_closeEditor, "field 'ivCloseEditor'", ImageView.class);
        ivCloseEditorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_doneEditor, "field 'ivDoneEditor' and method 'onViewClicked'");
        target.ivDoneEditor = Utils.castView(view, R.id.iv_doneEditor, "field 'ivDoneEditor'", ImageView.class);
        ivDoneEditorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lnrStickerEdit = Utils.findRequiredViewAsType(source, R.id.lnr_stickerEdit, "field 'lnrStickerEdit'", LinearLayout.class);
        target.flTabLayout = Utils.findRequiredViewAsType(source, R.id.fl_tabLayout, "field 'flTabLayout'", FrameLayout.class);
        // mLLAddNew and the next four entries are LinearLayouts, so castView checks them against
        // LinearLayout rather than ImageView; a layout that gives one of these ids to another type
        // fails here.
        view = Utils.findRequiredView(source, R.id.mLLAddNew, "field 'mLLAddNew' and method 'onViewClicked'");
        target.mLLAddNew = Utils.castView(view, R.id.mLLAddNew, "field 'mLLAddNew'", LinearLayout.class);
        mLLAddNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLLFont, "field 'mLLFont' and method 'onViewClicked'");
        target.mLLFont = Utils.castView(view, R.id.mLLFont, "field 'mLLFont'", LinearLayout.class);
        mLLFontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLLColor, "field 'mLLColor' and method 'onViewClicked'");
        target.mLLColor = Utils.castView(view, R.id.mLLColor, "field 'mLLColor'", LinearLayout.class);
        mLLColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLLAlignment, "field 'mLLAlignment' and method 'onViewClicked'");
        target.mLLAlignment = Utils.castView(view, R.id.mLLAlignment, "field 'mLLAlignment'", LinearLayout.class);
        mLLAlignmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLLOpacity, "field 'mLLOpacity' and method 'onViewClicked'");
        target.mLLOpacity = Utils.castView(view, R.id.mLLOpacity, "field 'mLLOpacity'", LinearLayout.class);
        mLLOpacityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Each of the four alignment icons gets its own listener instance and stored view, even
        // though all four call the same handler.
        view = Utils.findRequiredView(source, R.id.iv_align_left, "field 'ivAlignLeft' and method 'onViewClicked'");
        target.ivAlignLeft = Utils.castView(view, R.id.iv_align_left, "field 'ivAlignLeft'", ImageView.class);
        ivAlignLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_align_right, "field 'ivAlignRight' and method 'onViewClicked'");
        target.ivAlignRight = Utils.castView(view, R.id.iv_align_right, "field 'ivAlignRight'", ImageView.class);
        ivAlignRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_align_center, "field 'ivAlignCenter' and method 'onViewClicked'");
        target.ivAlignCenter = Utils.castView(view, R.id.iv_align_center, "field 'ivAlignCenter'", ImageView.class);
        ivAlignCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_justified, "field 'ivJustified' and method 'onViewClicked'");
        target.ivJustified = Utils.castView(view, R.id.iv_justified, "field 'ivJustified'", ImageView.class);
        ivJustifiedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views up to mIvResult are bound without listeners. mIvResult is the last
        // lookup, so if it is missing, the failure comes only after every listener above is
        // already attached.
        target.llAlign = Utils.findRequiredViewAsType(source, R.id.ll_align, "field 'llAlign'", LinearLayout.class);
        target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_Alpha, "field 'sbAlpha'", SeekBar.class);
        target.txtAlpha = Utils.findRequiredViewAsType(source, R.id.txt_alpha, "field 'txtAlpha'", TextView.class);
        target.llAlpha = Utils.findRequiredViewAsType(source, R.id.ll_alpha, "field 'llAlpha'", LinearLayout.class);
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.mTvToolbarTitle, "field 'mTvToolbarTitle'", TextView.class);
        target.lnrEditOptions = Utils.findRequiredViewAsType(source, R.id.lnr_edit_options, "field 'lnrEditOptions'", LinearLayout.class);
        target.mIvResult = Utils.findRequiredViewAsType(source, R.id.mIvResult, "field 'mIvResult'", ImageView.class);
    }

    @Override
    public void unbind() {
        WaterMarkActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity drop its references to the view tree; activity code
        // that reads these fields after unbind gets null.
        target.ivClose = null;
        target.ivSave = null;
        target.mIvImage = null;
        target.header = null;
        target.mStickerView = null;
        target.mConstraintLayout = null;
        target.rlImage = null;
        target.ivTextClose = null;
        target.ivTextdone = null;
        target.edtText = null;
        target.lnrText = null;
        target.ivCloseEditor = null;
        target.ivDoneEditor = null;
        target.lnrStickerEdit = null;
        target.flTabLayout = null;
        target.mLLAddNew = null;
        target.mLLFont = null;
        target.mLLColor = null;
        target.mLLAlignment = null;
        target.mLLOpacity = null;
        target.recyclerView = null;
        target.ivAlignLeft = null;
        target.ivAlignRight = null;
        target.ivAlignCenter = null;
        target.ivJustified = null;
        target.llAlign = null;
        target.sbAlpha = null;
        target.txtAlpha = null;
        target.llAlpha = null;
        target.mTvToolbarTitle = null;
        target.lnrEditOptions = null;
        target.mIvResult = null;

        // Listeners are removed through the views stored by the constructor, since the activity
        // fields were already nulled above. Each listener holds the activity through its captured
        // target, so detaching it also drops that reference.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        ivSaveView.setOnClickListener(null);
        ivSaveView = null;
        ivTextCloseView.setOnClickListener(null);
        ivTextCloseView = null;
        ivTextdoneView.setOnClickListener(null);
        ivTextdoneView = null;
        ivCloseEditorView.setOnClickListener(null);
        ivCloseEditorView = null;
        ivDoneEditorView.setOnClickListener(null);
        ivDoneEditorView = null;
        mLLAddNewView.setOnClickListener(null);
        mLLAddNewView = null;
        mLLFontView.setOnClickListener(null);
        mLLFontView = null;
        mLLColorView.setOnClickListener(null);
        mLLColorView = null;
        mLLAlignmentView.setOnClickListener(null);
        mLLAlignmentView = null;
        mLLOpacityView.setOnClickListener(null);
        mLLOpacityView = null;
        ivAlignLeftView.setOnClickListener(null);
        ivAlignLeftView = null;
        ivAlignRightView.setOnClickListener(null);
        ivAlignRightView = null;
        ivAlignCenterView.setOnClickListener(null);
        ivAlignCenterView = null;
        // After this last pair the binding holds no activity and no views, and the activity holds
        // none of the views bound above.
        ivJustifiedView.setOnClickListener(null);
        ivJustifiedView = null;
    }
}
