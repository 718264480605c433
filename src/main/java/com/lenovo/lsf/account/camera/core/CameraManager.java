package com.lenovo.lsf.account.camera.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The one camera of the QR scanner: opens it on the preview surface, hands preview frames to the
 * decoder and gives the framing rect the overlay draws.
 */
public final class CameraManager {
    private static CameraManager instance;

    private Camera camera;
    private View previewView;
    private Rect framingRect;

    /** Makes the one instance; the camera itself is opened by openDriver. */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /** Closes the camera and drops the instance. */
    public static void destroy() {
        if (instance != null) {
            instance.closeDriver();
            instance = null;
        }
    }

    /** Opens the camera and starts its preview on the holder's surface. */
    public void openDriver(SurfaceHolder holder, Activity activity, View view) throws IOException {
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no camera");
        }
        camera = opened;
        previewView = view;
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        framingRect = null;
    }

    /**
     * The square in the middle of the preview where codes are aimed (5/8 of the shorter side), or
     * null while the camera is closed or the preview has no size yet.
     */
    public Rect getFramingRect() {
        if (camera == null || previewView == null) {
            return null;
        }
        if (framingRect == null) {
            int width = previewView.getWidth();
            int height = previewView.getHeight();
            if (width == 0 || height == 0) {
                return null;
            }
            int size = Math.min(width, height) * 5 / 8;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** Sends the next preview frame to handler as message what (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    Camera.Size size = frameCamera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** A zxing source over the luminance (Y) plane of a preview frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
