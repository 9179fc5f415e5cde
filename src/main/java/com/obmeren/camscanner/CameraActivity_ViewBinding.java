/*
 * Connects the camera screen's layout views to CameraActivity's fields and sends taps on six of
 * them to one click handler. The constructor looks up each view by id, checks its type and writes
 * it into the activity. For the six clickable views it also keeps the raw view in a field of its
 * own and attaches a click listener. unbind() reverses all of this once: it nulls the activity
 * fields, detaches the six listeners, and treats a second call as an error.
 */
package com.obmeren.camscanner;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obmeren.cam.CameraPreview;
import com.obmeren.utils.CenteringTabLayout;
import com.obmeren.zbar.ZBarScannerView;

public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity, set by the constructor and nulled by unbind(); a null value means the
     * bindings were already released.
     */
    public CameraActivity target;

    /**
     * Raw references to the clickable views, kept only so unbind() can remove their listeners
     * after the activity fields are cleared.
     */
    public View viewCamera;
    public View viewCapturedImg;
    public View viewClose;
    public View viewFlash;
    public View viewGallery;
    public View viewIdCard;

    /**
     * Uses the window's decor view as the search root, so every id below must exist somewhere in
     * the activity's content.
     */
    public CameraActivity_ViewBinding(CameraActivity cameraActivity) {
        this(cameraActivity, cameraActivity.getWindow().getDecorView());
    }

    public CameraActivity_ViewBinding(final CameraActivity cameraActivity, View source) {
        this.target = cameraActivity;
        // findRequiredViewAsType fails at once if the id is missing or the view has another type.
        // The quoted description names the field in that error.
        cameraActivity.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", CameraPreview.class);
        cameraActivity.mScannerView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScannerView'", ZBarScannerView.class);
        cameraActivity.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rl_barcode, "field 'rlBarcode'", RelativeLayout.class);
        cameraActivity.imgDemo = Utils.findRequiredViewAsType(source, R.id.imgDemo, "field 'imgDemo'", ImageView.class);
        cameraActivity.txtSide = Utils.findRequiredViewAsType(source, R.id.txtSide, "field 'txtSide'", TextView.class);
        // Clickable views are looked up raw and cast in a second step, because the uncast view is
        // what gets the listener and is stored for unbind().
        View idCardView = Utils.findRequiredView(source, R.id.btn_IDCard, "field 'btIDCard' and method 'onViewClicked'");
        cameraActivity.btIDCard = Utils.castView(idCardView, R.id.btn_IDCard, "field 'btIDCard'", Button.class);
        this.viewIdCard = idCardView;
        // All six listeners call the same onViewClicked(view), so the activity must tell them
        // apart by the view's id. The debouncing base class drops a click that arrives while an
        // earlier one is still being handled.
        idCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
        cameraActivity.rlIdCard = Utils.findRequiredViewAsType(source, R.id.rl_id_card, "field 'rlIdCard'", RelativeLayout.class);
        View flashView = Utils.findRequiredView(source, R.id.iv_flash, "field 'ivFlash' and method 'onViewClicked'");
        cameraActivity.ivFlash = Utils.castView(flashView, R.id.iv_flash, "field 'ivFlash'", ImageView.class);
        this.viewFlash = flashView;
        flashView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
        cameraActivity.framelayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'framelayout'", FrameLayout.class);
        cameraActivity.simpleTabLayout = Utils.findRequiredViewAsType(source, R.id.simpleTabLayout, "field 'simpleTabLayout'", CenteringTabLayout.class);
        View galleryView = Utils.findRequiredView(source, R.id.iv_gallery, "field 'ivGallery' and method 'onViewClicked'");
        cameraActivity.ivGallery = Utils.castView(galleryView, R.id.iv_gallery, "field 'ivGallery'", ImageView.class);
        this.viewGallery = galleryView;
        galleryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
        View cameraView = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
        cameraActivity.ivCamera = Utils.castView(cameraView, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
        this.viewCamera = cameraView;
        cameraView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
        View capturedImgView = Utils.findRequiredView(source, R.id.iv_capturedImg, "field 'ivCapturedImg' and method 'onViewClicked'");
        cameraActivity.ivCapturedImg = Utils.castView(capturedImgView, R.id.iv_capturedImg, "field 'ivCapturedImg'", RoundedImageView.class);
        this.viewCapturedImg = capturedImgView;
        capturedImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
        cameraActivity.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        cameraActivity.lnrBottom = Utils.findRequiredViewAsType(source, R.id.lnr_bottom, "field 'lnrBottom'", LinearLayout.class);
        View closeView = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        cameraActivity.ivClose = Utils.castView(closeView, R.id.iv_close, "field 'ivClose'", ImageView.class);
        this.viewClose = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                cameraActivity.onViewClicked(view);
            }
        });
    }

    /**
     * Clears the target before the fields, so any later call sees null and reaches the exception
     * below instead of running twice.
     */
    @Override
    public void unbind() {
        CameraActivity cameraActivity = this.target;
        if (cameraActivity != null) {
            this.target = null;
            cameraActivity.mCameraPreview = null;
            cameraActivity.mScannerView = null;
            cameraActivity.rlBarcode = null;
            cameraActivity.imgDemo = null;
            cameraActivity.txtSide = null;
            cameraActivity.btIDCard = null;
            cameraActivity.rlIdCard = null;
            cameraActivity.ivFlash = null;
            cameraActivity.framelayout = null;
            cameraActivity.simpleTabLayout = null;
            cameraActivity.ivGallery = null;
            cameraActivity.ivCamera = null;
            cameraActivity.ivCapturedImg = null;
            cameraActivity.rlBottom = null;
            cameraActivity.lnrBottom = null;
            cameraActivity.ivClose = null;
            // Listeners are removed here because the anonymous listeners hold the activity; a view
            // that outlives unbind() would otherwise keep it reachable.
            this.viewIdCard.setOnClickListener(null);
            this.viewIdCard = null;
            this.viewFlash.setOnClickListener(null);
            this.viewFlash = null;
            this.viewGallery.setOnClickListener(null);
            this.viewGallery = null;
            this.viewCamera.setOnClickListener(null);
            this.viewCamera = null;
            this.viewCapturedImg.setOnClickListener(null);
            this.viewCapturedImg = null;
            this.viewClose.setOnClickListener(null);
            this.viewClose = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
