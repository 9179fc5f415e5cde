package com.obmeren.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import d.i.p.ScanResult;

import java.util.List;

/**
 * Camera view that reads bar and QR codes from the preview frames. The first code found goes to
 * the result handler on the main thread; after that no frame is read until setResultHandler and
 * startCamera are called again.
 */
public class ZBarScannerView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(ScanResult result);
    }

    public Camera camera;
    public ResultHandler resultHandler;
    public boolean autoFocus;

    public ZBarScannerView(Context context) {
        this(context, null);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Opens the camera with this id (-1 opens the default back camera) if none is open, and
     * starts taking its preview frames.
     */
    public void startCamera(int cameraId) {
        try {
            if (camera == null) {
                camera = cameraId == -1 ? Camera.open() : Camera.open(cameraId);
            }
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            if (autoFocus && modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (resultHandler == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final ScanResult result = decode(data, size.width, size.height);
        if (result != null) {
            final ResultHandler handler = resultHandler;
            resultHandler = null;
            frameCamera.setPreviewCallback(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleResult(result);
                }
            });
        }
    }

    /**
     * Reads one code from an NV21 frame through its luminance plane; null when none is found.
     */
    public static ScanResult decode(byte[] nv21, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return new ScanResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startCamera(-1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            startCamera(-1);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
