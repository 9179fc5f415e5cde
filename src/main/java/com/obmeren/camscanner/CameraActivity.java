/*
 * Runs a camera screen with six mode tabs (Document, OCR, ID Card, ID Photo, Bar/QR Code, Make
 * PDF), whose positions 0 to 5 are what the static tabPos and the many tabPos checks refer to. Tab
 * 4 shows the ZBar scanner view and feeds decoded codes to handleResult; every other tab shows
 * CameraPreview, where the capture button calls captureImage. That method grabs one preview frame,
 * turns it into a bitmap on a worker thread, saves it to a temp file, then back on the UI thread
 * either collects ID card sides or shows a thumbnail and opens ScanActivity. Because tabPos is
 * static, the tab survives recreate(), which onTabSelected uses when leaving the scanner tab. The
 * lifecycle methods start and stop either the scanner or the preview according to tabPos, and init
 * only runs once both permissions are granted.
 */
package com.obmeren.camscanner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.pdf.PdfDocument;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obmeren.cam.CameraPreview;
import com.obmeren.utils.CenteringTabLayout;
import com.obmeren.zbar.ZBarScannerView;

import d.d.b.b.i.a.AppUtils;
import com.google.android.material.tabs.TabLayout;
import app.files.base.BaseActivity;
import download.font.FileStorage;
import download.font.DialogUtils;
import download.font.AppPaths;
import d.i.p.ScanResult;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the ZBar result handler for handleResult and as the tab listener for onTabSelected and
 * onTabReselected, so both camera modes report back into this one activity.
 */
public class CameraActivity extends BaseActivity implements ZBarScannerView.ResultHandler, TabLayout.OnTabSelectedListener {

    /**
     * Used both as the request code for every ScanActivity launch and for the runtime permission
     * request in requestPermissions.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * Holds the most recent instance, which getInstance() returns, until it is destroyed.
     */
    public static CameraActivity activity;
    /**
     * The views below are injected by ButterKnife.bind in onCreate, after super.onCreate has run.
     */
    @BindView(R.id.framelayout)
    public FrameLayout framelayout;
    @BindView(R.id.rl_barcode)
    public RelativeLayout rlBarcode;
    @BindView(R.id.zScannerView)
    public ZBarScannerView mScannerView;
    @BindView(R.id.simpleTabLayout)
    public CenteringTabLayout simpleTabLayout;
    @BindView(R.id.iv_camera)
    public ImageView ivCamera;
    @BindView(R.id.surfaceView)
    public CameraPreview mCameraPreview;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_flash)
    public ImageView ivFlash;
    @BindView(R.id.iv_capturedImg)
    public RoundedImageView ivCapturedImg;
    @BindView(R.id.iv_gallery)
    public ImageView ivGallery;
    @BindView(R.id.lnr_bottom)
    public LinearLayout lnrBottom;
    @BindView(R.id.rlBottom)
    public RelativeLayout rlBottom;
    @BindView(R.id.rlIdCard)
    public RelativeLayout rlIdCard;
    @BindView(R.id.btn_IDCard)
    public Button btIDCard;
    @BindView(R.id.img_demo)
    public ImageView imgDemo;
    @BindView(R.id.txtSide)
    public TextView txtSide;

    /**
     * Last value given to startScan, which sends it to ScanActivity as the selectContent extra.
     */
    public int preference;
    /**
     * Tab to open at start; it comes from the selectTab intent extra, and init replaces it with
     * tabPos whenever tabPos is above 0.
     */
    public int selectTab = 0;
    /**
     * Shared by the preview and the barcode layout touch listeners, so on either view a confirmed
     * tap focuses and a horizontal fling changes tab.
     */
    public GestureDetector mDetector;
    /**
     * Read once in init; when false, init shows a closing dialog and returns before any tab is
     * added.
     */
    public boolean hasFlash;
    /**
     * Set by the flash button and true only when that click switched the camera to torch mode; it
     * picks the flash icon.
     */
    public boolean isFlashOn;
    /**
     * Latest captured frame; written on the capture worker thread, then read by the UI runnables,
     * handed to IDCardActivity as front or back side, and drawn by createPdf.
     */
    public Bitmap bitmap;
    /**
     * Counts captures on the ID card tab; onViewClicked raises it before captureImage, so the
     * capture sees 1 for the front side and 2 for the back side, after which it is reset to 0.
     */
    public int idCardScanCounter = 0;
    /**
     * Camera id passed to every mScannerView.startCamera call; this class never changes it from
     * -1.
     */
    public int mCameraId = -1;

    /**
     * Must be true for a capture to open ScanActivity automatically; this class only reads it.
     */
    public boolean isAnimEnd = true;

    /**
     * Reads the start tab, sets up gestures and the flash check, builds the six tabs and selects
     * the start tab; initView calls it only when checkPermission reports both permissions granted.
     */
    private void init() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("selectTab")) {
                selectTab = getIntent().getIntExtra("selectTab", 0);
            }
        }
        mDetector = new GestureDetector(this, new MyGestureListener());
        // The flash feature is checked here so a device without flash is told so and the screen is
        // closed before the tabs exist.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
        mScannerView.setAutoFocus(true);

        // Preview touches go to the gesture detector, which focuses on a confirmed single tap and
        // switches tabs on a fling.
        mCameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
        mCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mCameraPreview.focus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The barcode layout gets the same detector so flings also change tabs while the scanner
        // is shown.
        rlBarcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);
            }
        });
        if (mCameraPreview != null) {
            mCameraPreview.focus();
        }
        // Without flash the OK button finishes the activity, and the early return leaves the tab
        // layout empty.
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
            return;
        }
        // The order of these six addTab calls fixes the positions 0 to 5 that tabPos is compared
        // against throughout the class.
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("Document"));
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("OCR"));
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("ID Card"));
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("ID Photo"));
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("Bar/QR Code"));
        simpleTabLayout.addTab(simpleTabLayout.newTab().setText("Make PDF"));
        AppUtils.setTabsEnabled(simpleTabLayout, Boolean.TRUE);
        // The listener is attached only after the tabs are added, so the automatic selection of
        // the first added tab raises no onTabSelected call.
        simpleTabLayout.setOnTabSelectedListener(this);
        // tabPos is static and keeps the last chosen tab across recreate(); for example, leaving
        // tab 4 for tab 1 sets tabPos to 1, and the new instance selects tab 1 here.
        if (tabPos > 0) {
            selectTab = tabPos;
        }
        if (selectTab > 0) {
            simpleTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            simpleTabLayout.setScrollPosition(tabPos, 0f, true, true);
            // Selection is posted 100 ms later so the layout has settled before the tab is
            // selected and onTabSelected sets up its views; an out-of-range selectTab throws
            // inside the try and is only logged.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        simpleTabLayout.getTabAt(selectTab).select();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } else {
            // Tab 0 was already selected when it was added, so select() would raise
            // onTabReselected rather than onTabSelected; calling onTabSelected directly sets up
            // the tab 0 views.
            simpleTabLayout.setScrollPosition(tabPos, 0f, true, true);
            simpleTabLayout.getTabAt(selectTab).select();
            onTabSelected(simpleTabLayout.getTabAt(selectTab));
        }
    }

    /**
     * Set true once a captured frame has been shown in the thumbnail.
     */
    public boolean isImageCaptured = false;

    /**
     * Undoes captureImage's freeze: re-enables the preview view, re-adds the holder callback,
     * restarts the camera preview and refocuses; each step has its own try so one failure does not
     * skip the later steps.
     */
    private void resetCameraPreview() {
        try {
            mCameraPreview.setEnabled(true);
            try {
                if (mCameraPreview.holder != null) {
                    mCameraPreview.holder.addCallback(mCameraPreview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mCameraPreview.camera != null) {
                    mCameraPreview.camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCameraPreview.focus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures one frame from the live preview instead of taking a picture, so the result has the
     * preview size rather than the picture size. The bitmap is saved to a single temp file and
     * then routed by tab: ID card sides on tab 2, the thumbnail and ScanActivity on the other
     * camera tabs.
     */
    public void captureImage() {
        try {
            // Disables the preview view for the duration of the capture; resetCameraPreview
            // re-enables it once the frame has been handled.
            mCameraPreview.setEnabled(false);
            // AppUtils.camera is the shared camera handle; it is opened here only when no handle
            // exists yet.
            if (AppUtils.camera == null) {
                AppUtils.camera = null;
                try {
                    AppUtils.camera = Camera.open();
                } catch (Exception e) {
                }
            }
            // A one-shot callback fires for the next preview frame only, so each button press
            // yields exactly one frame.
            AppUtils.camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] bytes, final Camera camera) {
                    try {
                        // The preview size is read before stopPreview, because the NV21 byte array
                        // carries no dimensions of its own.
                        final Camera.Size size = camera.getParameters().getPreviewSize();
                        // Stopping the preview freezes the picture on screen while the frame is
                        // processed.
                        camera.stopPreview();
                        // JPEG compression and decoding run on a worker thread to keep the UI
                        // thread responsive; all view work is posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int width = size.width;
                                    int height = size.height;
                                    // Convert the NV21 preview frame to a bitmap through JPEG compression
                                    YuvImage yuvImage = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
                                    // The output buffer starts at the raw frame length, which a
                                    // JPEG of the same frame rarely exceeds.
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bytes.length);
                                    Bitmap decoded;
                                    // Quality 100 keeps the most detail; if compression fails,
                                    // decoded stays null and the save and UI steps below are
                                    // skipped.
                                    if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputStream)) {
                                        decoded = null;
                                    } else {
                                        byte[] jpegBytes = outputStream.toByteArray();
                                        decoded = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                                    }
                                    bitmap = decoded;
                                    if (bitmap != null) {
                                        try {
                                            // The path is cacheFolder + "/tempImg/.temp.jpg". Every
                                            // capture writes to this same file and replaces the
                                            // last one.
                                            final String path = new StringBuffer().append(AppPaths.cacheFolder + "/tempImg").append(File.separator).append(".temp.jpg").toString();
                                            // Only a successful save leads on to the UI update and
                                            // the preview reset.
                                            if (AppUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // This runnable is already on the UI thread, so the
                                                        // nested runOnUiThread calls run at once, and the
                                                        // tab-specific work finishes before System.gc and
                                                        // resetCameraPreview below.
                                                        if (tabPos == 2) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // Tabs stay disabled while the two ID card sides are
                                                                        // being collected; onResume enables them again when
                                                                        // tabPos is 2.
                                                                        simpleTabLayout.setEnabled(false);
                                                                        AppUtils.setTabsEnabled(simpleTabLayout, Boolean.FALSE);

                                                                        // First capture: the frame becomes the front side
                                                                        // and the label asks for the back. Second capture:
                                                                        // the frame becomes the back side, the counter and
                                                                        // label reset, and IDCardActivity opens with
                                                                        // CALLTYPE 1.
                                                                        if (idCardScanCounter == 1) {
                                                                            txtSide.setText("Back Page");
                                                                            IDCardActivity.frontBit = bitmap;
                                                                        } else if (idCardScanCounter == 2) {
                                                                            IDCardActivity.backBit = bitmap;
                                                                            idCardScanCounter = 0;
                                                                            txtSide.setText("Front Page");
                                                                            Intent intent = new Intent(CameraActivity.this, IDCardActivity.class);
                                                                            intent.putExtra("CALLTYPE", 1);
                                                                            startActivity(intent);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // Tab 4 uses the scanner view rather than this
                                                                        // capture path, so the thumbnail and ScanActivity
                                                                        // steps are kept off it.
                                                                        if (tabPos != 4) {
                                                                            isImageCaptured = true;
                                                                            ivCapturedImg.setImageBitmap(bitmap);
                                                                            ivCapturedImg.setVisibility(View.VISIBLE);

                                                                            if (tabPos != 4) {
                                                                                // isScreenOpened stops a second ScanActivity from
                                                                                // opening before onResume clears the flag again.
                                                                                if (isAnimEnd) {
                                                                                    if (!isScreenOpened) {
                                                                                        isScreenOpened = true;
                                                                                        Intent mIntent = new Intent(CameraActivity.this, ScanActivity.class);
                                                                                        // selectContent 4 is the same value the thumbnail
                                                                                        // click sends, so auto-opening and tapping the
                                                                                        // thumbnail reach ScanActivity the same way.
                                                                                        mIntent.putExtra("selectContent", 4);
                                                                                        startActivityForResult(mIntent, REQUEST_CODE);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                        System.gc();
                                                        resetCameraPreview();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getLayoutId() {
        // Layout resource that BaseActivity inflates for this screen.
        return R.layout.activity_camera;
    }

    @Override
    public void initView() {
        activity = this;
        if (checkPermission()) {
            init();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind follows super.onCreate so that the layout is already set before the
        // annotated views are looked up.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void handleResult(ScanResult result) {
        try {
            mScannerView.stopCamera();
            AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_result, viewGroup, false);
            final TextView resultText = dialogView.findViewById(R.id.resultText);
            final Button btOkay = dialogView.findViewById(R.id.btOk);
            Button btCancel = dialogView.findViewById(R.id.btCancel);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            resultText.setText(result.contents);
            // A valid URL makes the first button open it in a viewer; any other text is copied to
            // the clipboard instead, and the button label follows the same choice.
            final boolean isValid = URLUtil.isValidUrl(resultText.getText().toString());
            btOkay.setText(isValid ? "open" : "copy");
            btOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isValid) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(resultText.getText().toString()));
                            startActivity(i);
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", resultText.getText());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(CameraActivity.this, "Copied Text", Toast.LENGTH_SHORT).show();
                        }
                        // The handler is set again before startCamera so the restarted scanner
                        // reports back to this activity.
                        mScannerView.setResultHandler(CameraActivity.this);
                        mScannerView.startCamera(mCameraId);
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mScannerView.setResultHandler(CameraActivity.this);
                        mScannerView.startCamera(mCameraId);
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            tabPos = tab.getPosition();

            // Set only while tab 4 is active; when it is true, any newly chosen tab goes through
            // recreate(), and the static tabPos carries the choice over.
            if (isScannerTabSelected) {
                isScannerTabSelected = false;
                recreate();
                return;
            }
            // ScanActivity.cameraTab mirrors the current tab so the next screen knows which mode it
            // was opened from.
            ScanActivity.cameraTab = tabPos;
            // ID card tab: shows the guide image and the ID card button, and hides the capture
            // button until btn_IDCard is pressed.
            if (tabPos == 2) {
                isScannerTabSelected = false;
                try {
                    rlIdCard.setVisibility(View.VISIBLE);
                    btIDCard.setVisibility(View.VISIBLE);
                    imgDemo.setVisibility(View.VISIBLE);
                    txtSide.setVisibility(View.INVISIBLE);
                    ivCapturedImg.setVisibility(View.INVISIBLE);
                    ivGallery.setVisibility(View.INVISIBLE);
                    ivCamera.setVisibility(View.INVISIBLE);
                    mScannerView.setVisibility(View.GONE);
                    mCameraPreview.setVisibility(View.VISIBLE);

                    resetCameraPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tabPos == 4) {
                isScannerTabSelected = true;
                try {
                    rlIdCard.setVisibility(View.GONE);
                    ivCapturedImg.setVisibility(View.INVISIBLE);
                    ivGallery.setVisibility(View.INVISIBLE);
                    ivCamera.setVisibility(View.INVISIBLE);
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera(mCameraId);
                    mScannerView.setVisibility(View.VISIBLE);
                    mCameraPreview.setVisibility(View.GONE);
                    ivFlash.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isScannerTabSelected = false;
                try {
                    rlIdCard.setVisibility(View.GONE);
                    ivCapturedImg.setVisibility(View.VISIBLE);
                    ivGallery.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    mScannerView.setVisibility(View.GONE);
                    mCameraPreview.setVisibility(View.VISIBLE);
                    ivFlash.setVisibility(View.VISIBLE);
                    resetCameraPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        try {
            if (tabPos == 4) {
                mScannerView.stopCamera();
                mScannerView.setResultHandler(this);
                mScannerView.startCamera(mCameraId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFling compares SWIPE_MIN_DISTANCE with the horizontal travel in pixels and
     * SWIPE_THRESHOLD_VELOCITY with the horizontal fling velocity in pixels per second.
     */
    public static final int SWIPE_MIN_DISTANCE = 120;
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * onDown returns true so GestureDetector keeps tracking the gesture and can later report
     * confirmed taps and flings.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        /**
         * Waits until the tap cannot become a double tap, then focuses the preview.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mCameraPreview.focus();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * A right-to-left swipe selects the next tab and a left-to-right swipe the previous one;
         * for example, x going from 500 to 300 at 800 px/s gives 200 > 120 and 800 > 200, so it
         * moves from tabPos to tabPos + 1. Past the first or last tab getTabAt returns null, and
         * the exception makes the method return false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    simpleTabLayout.getTabAt(tabPos + 1).select();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    simpleTabLayout.getTabAt(tabPos - 1).select();
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Every button checks DialogUtils.isBusy() first, so a quick double tap acts only once.
     */
    @OnClick({R.id.iv_close, R.id.iv_camera, R.id.iv_flash, R.id.iv_gallery, R.id.btn_IDCard, R.id.iv_capturedImg})
    public void onViewClicked(View view) {
        // Ignores clicks from views not in the annotation's id list.
        switch (view.getId()) {
            case R.id.iv_close:
                if (!DialogUtils.isBusy()) {
                    onBackPressed();
                }
                break;
            // The counter goes up before captureImage, so the capture on tab 2 sees 1 for the
            // front side and 2 for the back side.
            case R.id.iv_camera:
                try {
                    if (!DialogUtils.isBusy()) {
                        ScanActivity.cameraTab = tabPos;
                        if (tabPos == 2) {
                            idCardScanCounter++;
                            ivGallery.setVisibility(View.INVISIBLE);
                        }
                        captureImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On the Make PDF tab the last captured bitmap becomes a PDF; on other tabs the
            // thumbnail reopens ScanActivity with selectContent 4.
            case R.id.iv_capturedImg:
                try {
                    if (!DialogUtils.isBusy()) {
                        FileStorage.prepare(CameraActivity.this);
                        if (tabPos == 5) {
                            createPdf();
                        } else {
                            Intent mIntent = new Intent(CameraActivity.this, ScanActivity.class);
                            mIntent.putExtra("selectContent", 4);
                            startActivityForResult(mIntent, REQUEST_CODE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_gallery:
                if (!DialogUtils.isBusy()) {
                    // Gallery import goes through startScan with selectContent 5.
                    startScan(5);
                }
                break;
            // Toggles between torch and off based on the camera's current flash mode; isFlashOn
            // becomes true only when this click turned the torch on, and false when no camera is
            // open. The icon then shows the opposite action, so with the torch on it offers
            // ic_flash_off.
            case R.id.iv_flash:
                try {
                    if (!DialogUtils.isBusy()) {
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            boolean isFound = false;
                            if (mCameraPreview.camera != null) {
                                Camera.Parameters p = mCameraPreview.camera.getParameters();
                                if (p.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                                    isFound = true;
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    mCameraPreview.camera.setParameters(p);
                                } else {
                                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    mCameraPreview.camera.setParameters(p);
                                }
                            }
                            isFlashOn = isFound;
                        }
                        if (isFlashOn) {
                            ivFlash.setImageResource(R.drawable.ic_flash_off);
                        } else {
                            ivFlash.setImageResource(R.drawable.ic_flash_on);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Hides the ID card guide and shows the side label and the capture button, which
            // starts the two-sided capture.
            case R.id.btn_IDCard:
                try {
                    if (!DialogUtils.isBusy()) {
                        btIDCard.setVisibility(View.GONE);
                        imgDemo.setVisibility(View.GONE);
                        txtSide.setVisibility(View.VISIBLE);
                        ivCamera.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the static reference after super.onDestroy makes getInstance return null once
        // this screen is gone.
        super.onDestroy();
        activity = null;
    }

    /**
     * Returns null before initView has run and after onDestroy.
     */
    public static CameraActivity getInstance() {
        return activity;
    }



    /**
     * Guards the automatic ScanActivity launch in captureImage so only one opens; onResume resets
     * it.
     */
    public boolean isScreenOpened = false;

    @Override
    public void onResume() {
        super.onResume();
        isScreenOpened = false;
        try {
            if (!isFinishing()) {
                if (tabPos == 2) {
                    try {
                        AppUtils.setTabsEnabled(simpleTabLayout, Boolean.TRUE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tabPos == 4) {
                    try {
                        // Called on the UI thread, so runOnUiThread runs the scanner restart at
                        // once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mScannerView.setResultHandler(CameraActivity.this);
                                mScannerView.startCamera(mCameraId);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraPreview != null) {
                                mCameraPreview.startPreview();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (tabPos == 4) {
                try {
                    mScannerView.stopCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (mCameraPreview != null) {
                        mCameraPreview.stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (mCameraPreview != null) {
                mCameraPreview.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mCameraPreview != null) {
                mCameraPreview.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.clear();
    }


    /**
     * Writes the last captured bitmap as a one-page PDF whose page size in points equals the
     * bitmap size in pixels, so a 1280 by 720 frame gives a 1280 by 720 page. The file goes into
     * the PDF storage folder, named PDF_ followed by the current time in yyyyMMdd_HHmmss form.
     */
    private void createPdf() {
        try {
            if (bitmap != null) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                PdfDocument myPdfDocument = new PdfDocument();
                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
                PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
                Canvas canvas = myPage.getCanvas();
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ffffff"));
                // Fills the page white before drawing, so any area the bitmap leaves uncovered is
                // not transparent.
                canvas.drawPaint(paint);
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                paint.setColor(Color.BLUE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                myPdfDocument.finishPage(myPage);

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File rootDirectory = FileStorage.getStorageDir("PDF");
                File file = new File(rootDirectory, "PDF_" + timeStamp + ".pdf");
                // try-with-resources closes the stream, and the document is closed on both the
                // success and the IOException path.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    myPdfDocument.writeTo(out);
                    myPdfDocument.close();
                    Toast.makeText(CameraActivity.this, "PDF Generated Sucessfully", Toast.LENGTH_LONG).show();
                    // Refreshes the main screen's folder list when that screen still exists, then
                    // leaves this screen.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().getScannedFolders();
                    }
                    onBackPressed();
                } catch (IOException e) {
                    myPdfDocument.close();
                    e.printStackTrace();
                    Toast.makeText(CameraActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                // Without a captured bitmap no file is written.
                Toast.makeText(CameraActivity.this, "Capture Again!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* permission related code*/

    public boolean isScannerTabSelected = false;

    /**
     * The positive button asks again for the same missing permissions; dismissing the dialog
     * leaves init unrun.
     */
    private void showPermissionAlert(final String[] permission) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CameraActivity.this);
            alertDialog.setCancelable(true);
            alertDialog.setTitle(R.string.permission_required);
            alertDialog.setMessage(R.string.permission_message);

            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(permission);
                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissions(String[] permission) {
        try {
            ActivityCompat.requestPermissions(CameraActivity.this, permission, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        // Collects the permissions not yet granted and returns true only when both camera and
        // storage access are granted. When some are missing, it either explains them first or
        // requests them directly, and returns false.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final List<String> permissionsList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permissions[i]);
            }
        }
        if (permissionsList.size() > 0) {
            boolean showRationale = false;
            // Each pass overwrites showRationale, so the last missing permission decides; with
            // both missing, the storage answer picks between the dialog and a direct request.
            for (String perm : permissionsList) {
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
            String[] permissionslist = permissionsList.toArray(new String[permissionsList.size()]);
            if (showRationale) {
                showPermissionAlert(permissionslist);
            } else {
                requestPermissions(permissionslist);
            }
            return false;
        } else {
            return true;
        }
    }

    /* permission related code*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores the preference, records the current tab in ScanActivity.cameraTab, prepares storage
     * and opens ScanActivity with the preference as selectContent; the gallery button passes 5.
     */
    public void startScan(int preference) {
        try {
            this.preference = preference;
            ScanActivity.cameraTab = tabPos;
            FileStorage.prepare(CameraActivity.this);
            Intent mIntent = new Intent(CameraActivity.this, ScanActivity.class);
            mIntent.putExtra("selectContent", this.preference);
            startActivityForResult(mIntent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the chosen tab outlives recreate() and new instances: onTabSelected writes it,
     * init re-selects it, and the lifecycle and capture code branch on it.
     */
    public static int tabPos = 0;

}
