/*
 * Wires MainActivity's view fields and click handling to its inflated layout. The constructor
 * looks up each id under a root view, casts it to the field's declared type and stores it on the
 * activity. For the clickable ids it also installs a debounced listener that forwards to the
 * activity's single onViewClicked(View) handler, which has to tell the sources apart by id. The
 * raw clickable views are kept in this object's own fields so that unbind can later detach those
 * listeners, and the target reference is the shared state that marks whether unbind has already
 * run.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.obmeren.backdroplibrary.BackdropContainer;

/**
 * Implements Butter Knife's Unbinder so the owner can release all of these bindings through that
 * one interface method.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind; a null here is how a second unbind is
   * detected.
   */
  public MainActivity target;

  /**
   * Raw view for lnr_doc, held apart from target.lnrDoc so unbind can still clear its listener
   * after the activity's field has been nulled; each *View field below follows the same pattern
   * for its own id.
   */
  public View lnrDocView;

  public View lnrIdCardView;

  public View lnrQrView;

  public View lnrOcrView;

  public View lnrPagesView;

  public View lnrPhotosView;

  public View ivSlideView;

  public View ivUpView;

  public View imgCloseSelectionView;

  public View tvSelectAllView;

  public View mLLShareView;

  public View mLLMoveView;

  public View mLLSaveView;

  public View mLLDeleteView;

  public View mFabScanNowView;

  public View mBtnDocView;

  public View mBtnIdCardView;

  public View mBtnQrView;

  public View mBtnOcrView;

  public View mBtnPagesView;

  public View mBtnIdPhotoView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window; the layout must already be set on the activity, or the first required lookup
   * throws.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: findRequiredView, castView and findRequiredViewAsType throw
   * IllegalStateException, quoting the description string, when an id is absent or has another
   * type. A layout change that drops or retypes any of these ids therefore makes construction fail
   * at the first affected line, with the fields before it already assigned.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused scratch reference: each clickable id is fetched once as a plain View, cast into the
    // activity's typed field, remembered in the matching *View field, and only then given its
    // listener.
    View view;
    // Ids without a handler take the one-step typed lookup and need no saved View, because unbind
    // has no listener to remove from them.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    // The description names both the field and 'onViewClicked', so a missing-view error points at
    // the handler binding as well as the field.
    view = Utils.findRequiredView(source, R.id.lnr_doc, "field 'lnrDoc' and method 'onViewClicked'");
    target.lnrDoc = Utils.castView(view, R.id.lnr_doc, "field 'lnrDoc'", LinearLayout.class);
    lnrDocView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the re-enable posted
    // after the previous click has run, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final constructor parameter, so each anonymous listener captures the
        // activity; that reference lives as long as the listener stays on the view, which is why
        // unbind sets every listener back to null.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_id_card, "field 'lnrIdCard' and method 'onViewClicked'");
    target.lnrIdCard = Utils.castView(view, R.id.lnr_id_card, "field 'lnrIdCard'", LinearLayout.class);
    lnrIdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_qr, "field 'lnrQr' and method 'onViewClicked'");
    target.lnrQr = Utils.castView(view, R.id.lnr_qr, "field 'lnrQr'", LinearLayout.class);
    lnrQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_ocr, "field 'lnrOcr' and method 'onViewClicked'");
    target.lnrOcr = Utils.castView(view, R.id.lnr_ocr, "field 'lnrOcr'", LinearLayout.class);
    lnrOcrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_pages, "field 'lnrPages' and method 'onViewClicked'");
    target.lnrPages = Utils.castView(view, R.id.lnr_pages, "field 'lnrPages'", LinearLayout.class);
    lnrPagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnr_photos, "field 'lnrPhotos' and method 'onViewClicked'");
    target.lnrPhotos = Utils.castView(view, R.id.lnr_photos, "field 'lnrPhotos'", LinearLayout.class);
    lnrPhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lnrScanOptions = Utils.findRequiredViewAsType(source, R.id.lnr_scan_options, "field 'lnrScanOptions'", LinearLayout.class);
    // Same fetch, cast, store and listen sequence as above; each id is handled independently, so
    // the order of these blocks only decides which fields are already set if a later lookup
    // throws.
    view = Utils.findRequiredView(source, R.id.iv_slide, "field 'ivSlide' and method 'onViewClicked'");
    target.ivSlide = Utils.castView(view, R.id.iv_slide, "field 'ivSlide'", ImageView.class);
    ivSlideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_up, "field 'ivUp' and method 'onViewClicked'");
    target.ivUp = Utils.castView(view, R.id.iv_up, "field 'ivUp'", ImageView.class);
    ivUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRelMain = Utils.findRequiredViewAsType(source, R.id.mRelMain, "field 'mRelMain'", RelativeLayout.class);
    target.lnrScannedDocsList = Utils.findRequiredViewAsType(source, R.id.lnr_scannedDocsList, "field 'lnrScannedDocsList'", LinearLayout.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.mTvLabel, "field 'mTvLabel'", TextView.class);
    // imgCloseSelection and tvSelectAll get handlers, while tvSelectedCount and lnrSelection
    // around them are bound without one.
    view = Utils.findRequiredView(source, R.id.imgCloseSelection, "field 'imgCloseSelection' and method 'onViewClicked'");
    target.imgCloseSelection = Utils.castView(view, R.id.imgCloseSelection, "field 'imgCloseSelection'", ImageView.class);
    imgCloseSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selectedCount, "field 'tvSelectedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_selectAll, "field 'tvSelectAll' and method 'onViewClicked'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_selectAll, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lnrSelection = Utils.findRequiredViewAsType(source, R.id.lnr_selection, "field 'lnrSelection'", LinearLayout.class);
    // For share, move, save and delete, the icon and text views are bound as plain fields and only
    // the mLL* view receives a listener, so onViewClicked is passed that mLL* view as v.
    target.mImgShare = Utils.findRequiredViewAsType(source, R.id.mImgShare, "field 'mImgShare'", ImageView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.mTvShare, "field 'mTvShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLLShare, "field 'mLLShare' and method 'onViewClicked'");
    target.mLLShare = Utils.castView(view, R.id.mLLShare, "field 'mLLShare'", LinearLayout.class);
    mLLShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvMove = Utils.findRequiredViewAsType(source, R.id.mIvMove, "field 'mIvMove'", ImageView.class);
    target.mTvMove = Utils.findRequiredViewAsType(source, R.id.mTvMove, "field 'mTvMove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLLMove, "field 'mLLMove' and method 'onViewClicked'");
    target.mLLMove = Utils.castView(view, R.id.mLLMove, "field 'mLLMove'", LinearLayout.class);
    mLLMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvSave = Utils.findRequiredViewAsType(source, R.id.mIvSave, "field 'mIvSave'", ImageView.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.mTvSave, "field 'mTvSave'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLLSave, "field 'mLLSave' and method 'onViewClicked'");
    target.mLLSave = Utils.castView(view, R.id.mLLSave, "field 'mLLSave'", LinearLayout.class);
    mLLSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.mIvDelete, "field 'mIvDelete'", ImageView.class);
    target.mtvDelete = Utils.findRequiredViewAsType(source, R.id.mtvDelete, "field 'mtvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLLDelete, "field 'mLLDelete' and method 'onViewClicked'");
    target.mLLDelete = Utils.castView(view, R.id.mLLDelete, "field 'mLLDelete'", LinearLayout.class);
    mLLDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLLBottomMenu = Utils.findRequiredViewAsType(source, R.id.mLLBottomMenu, "field 'mLLBottomMenu'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.mFabScanNow, "field 'mFabScanNow' and method 'onViewClicked'");
    // castView requires the layout element to be an ExtendedFloatingActionButton or a subclass;
    // anything else throws here.
    target.mFabScanNow = Utils.castView(view, R.id.mFabScanNow, "field 'mFabScanNow'", ExtendedFloatingActionButton.class);
    mFabScanNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound by type only, with no click handling and no saved View.
    target.backdropcontainer = Utils.findRequiredViewAsType(source, R.id.backdropcontainer, "field 'backdropcontainer'", BackdropContainer.class);
    target.bottomBarMenu = Utils.findRequiredViewAsType(source, R.id.bottomBarMenu, "field 'bottomBarMenu'", BottomAppBar.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // The mBtn* MaterialButtons forward to the same onViewClicked as the lnr_* rows, so the
    // handler receives a different View and id from each of them.
    view = Utils.findRequiredView(source, R.id.mBtnDoc, "field 'mBtnDoc' and method 'onViewClicked'");
    target.mBtnDoc = Utils.castView(view, R.id.mBtnDoc, "field 'mBtnDoc'", MaterialButton.class);
    mBtnDocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnIdCard, "field 'mBtnIdCard' and method 'onViewClicked'");
    target.mBtnIdCard = Utils.castView(view, R.id.mBtnIdCard, "field 'mBtnIdCard'", MaterialButton.class);
    mBtnIdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnQr, "field 'mBtnQr' and method 'onViewClicked'");
    target.mBtnQr = Utils.castView(view, R.id.mBtnQr, "field 'mBtnQr'", MaterialButton.class);
    mBtnQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnOcr, "field 'mBtnOcr' and method 'onViewClicked'");
    target.mBtnOcr = Utils.castView(view, R.id.mBtnOcr, "field 'mBtnOcr'", MaterialButton.class);
    mBtnOcrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnPages, "field 'mBtnPages' and method 'onViewClicked'");
    target.mBtnPages = Utils.castView(view, R.id.mBtnPages, "field 'mBtnPages'", MaterialButton.class);
    mBtnPagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBtnIdPhoto, "field 'mBtnIdPhoto' and method 'onViewClicked'");
    target.mBtnIdPhoto = Utils.castView(view, R.id.mBtnIdPhoto, "field 'mBtnIdPhoto'", MaterialButton.class);
    mBtnIdPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last lookup; tvNoData has no listener, so unbind only has to null the activity field for it.
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_noData, "field 'tvNoData'", TextView.class);
  }

  /**
   * Must run at most once per binding: target is read, checked and nulled first, so a repeat call
   * throws IllegalStateException before reaching the *View fields, which the first call left null.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every activity field this constructor assigned, so the activity stops holding these
    // views and any read of them afterwards yields null.
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.lnrDoc = null;
    target.lnrIdCard = null;
    target.lnrQr = null;
    target.lnrOcr = null;
    target.lnrPages = null;
    target.lnrPhotos = null;
    target.lnrScanOptions = null;
    target.ivSlide = null;
    target.ivUp = null;
    target.mRelMain = null;
    target.lnrScannedDocsList = null;
    target.ivBanner = null;
    target.recyclerView = null;
    target.mTvLabel = null;
    target.imgCloseSelection = null;
    target.tvSelectedCount = null;
    target.tvSelectAll = null;
    target.lnrSelection = null;
    target.mImgShare = null;
    target.mTvShare = null;
    target.mLLShare = null;
    target.mIvMove = null;
    target.mTvMove = null;
    target.mLLMove = null;
    target.mIvSave = null;
    target.mTvSave = null;
    target.mLLSave = null;
    target.mIvDelete = null;
    target.mtvDelete = null;
    target.mLLDelete = null;
    target.mLLBottomMenu = null;
    target.toolbar = null;
    target.mFabScanNow = null;
    target.backdropcontainer = null;
    target.bottomBarMenu = null;
    target.swipeRefresh = null;
    target.mBtnDoc = null;
    target.mBtnIdCard = null;
    target.mBtnQr = null;
    target.mBtnOcr = null;
    target.mBtnPages = null;
    target.mBtnIdPhoto = null;
    target.tvNoData = null;

    // Listeners are removed through the saved *View references because the activity fields were
    // just cleared; nulling each listener drops the anonymous listener and with it the captured
    // activity, then the reference itself is released.
    lnrDocView.setOnClickListener(null);
    lnrDocView = null;
    lnrIdCardView.setOnClickListener(null);
    lnrIdCardView = null;
    lnrQrView.setOnClickListener(null);
    lnrQrView = null;
    lnrOcrView.setOnClickListener(null);
    lnrOcrView = null;
    lnrPagesView.setOnClickListener(null);
    lnrPagesView = null;
    lnrPhotosView.setOnClickListener(null);
    lnrPhotosView = null;
    ivSlideView.setOnClickListener(null);
    ivSlideView = null;
    ivUpView.setOnClickListener(null);
    ivUpView = null;
    imgCloseSelectionView.setOnClickListener(null);
    imgCloseSelectionView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    mLLShareView.setOnClickListener(null);
    mLLShareView = null;
    mLLMoveView.setOnClickListener(null);
    mLLMoveView = null;
    mLLSaveView.setOnClickListener(null);
    mLLSaveView = null;
    mLLDeleteView.setOnClickListener(null);
    mLLDeleteView = null;
    mFabScanNowView.setOnClickListener(null);
    mFabScanNowView = null;
    mBtnDocView.setOnClickListener(null);
    mBtnDocView = null;
    mBtnIdCardView.setOnClickListener(null);
    mBtnIdCardView = null;
    mBtnQrView.setOnClickListener(null);
    mBtnQrView = null;
    mBtnOcrView.setOnClickListener(null);
    mBtnOcrView = null;
    mBtnPagesView.setOnClickListener(null);
    mBtnPagesView = null;
    // Last of 21 listener and reference pairs, one for each view given a listener in the
    // constructor; a clickable binding added there without a pair here would keep its listener
    // after unbind.
    mBtnIdPhotoView.setOnClickListener(null);
    mBtnIdPhotoView = null;
  }
}
