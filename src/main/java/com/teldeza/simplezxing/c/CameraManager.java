package com.teldeza.simplezxing.c;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens the back camera with the screen's settings, shows its preview, hands
 * one preview frame per request to a handler and turns a frame into a LuminanceSource.
 */
public final class CameraManager implements Camera.PreviewCallback {
    private static final String TAG = CameraManager.class.getSimpleName();
    private Camera camera;
    private Camera.Size previewSize;
    private Handler frameHandler;
    private int frameWhat;

    /**
     * @param flashMode 0 off, 1 on, 2 auto
     * @return false when the camera can't be opened
     */
    public boolean open(byte flashMode, boolean exposure, boolean portrait) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, e);
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        String flash = flashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH
                : flashMode == 2 ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flash)) {
            parameters.setFlashMode(flash);
        }
        parameters.setExposureCompensation(exposure ? parameters.getMaxExposureCompensation() : 0);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera refused the settings", e);
        }
        camera.setDisplayOrientation(portrait ? 90 : 0);
        previewSize = camera.getParameters().getPreviewSize();
        return true;
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /** The next preview frame goes to the handler as a (what, width, height, data) message. */
    public void requestFrame(Handler handler, int what) {
        if (camera != null) {
            frameHandler = handler;
            frameWhat = what;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = frameHandler;
        frameHandler = null;
        if (handler != null) {
            handler.obtainMessage(frameWhat, previewSize.width, previewSize.height, data).sendToTarget();
        }
    }

    /** The frame's Y plane (NV21) as a LuminanceSource. */
    public LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public void close() {
        frameHandler = null;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
