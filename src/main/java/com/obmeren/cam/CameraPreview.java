package com.obmeren.cam;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import d.d.b.b.i.a.AppUtils;

/**
 * The capture screen's live view of the back camera. The opened camera is also stored in
 * AppUtils.camera, so captures take their frame from this same camera instead of opening a second one.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Camera camera;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Opens the back camera when none is held, shows it on this surface and starts the preview.
     */
    public void startPreview() {
        try {
            if (camera == null) {
                camera = Camera.open();
                AppUtils.camera = camera;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the preview and releases the camera, so other screens and views can open it.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            if (AppUtils.camera == camera) {
                AppUtils.camera = null;
            }
            camera = null;
        }
    }

    /**
     * Starts one auto-focus pass when the camera supports auto focus.
     */
    public void focus() {
        if (camera != null) {
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(null);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopPreview();
    }
}
