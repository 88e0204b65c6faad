package com.teldeza.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.teldeza.simplezxing.R;
import com.teldeza.simplezxing.c.CameraManager;
import com.teldeza.simplezxing.c.DecodeThread;

import java.io.IOException;

/**
 * The scanner screen: the camera's preview, whose frames go one at a time to the DecodeThread until a
 * code is read. The text goes back in the SCAN_RESULT extra with RESULT_OK; when the camera can't be
 * opened, RESULT_CANCELED with a message in SCAN_RESULT; Back gives RESULT_CANCELED with no data.
 * SETTING_BUNDLE: NEED_BEEP beeps and NEED_VIBRATION vibrates on a result; NEED_EXPOSURE sets the
 * camera's exposure compensation to its maximum (else 0); the byte FLASHLIGHT_MODE is 0 off, 1 on
 * (torch), 2 auto; the byte ORIENTATION_MODE is 0 portrait, 1 landscape, 2 as the phone is held.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private Bundle setting;
    private CameraManager cameraManager;
    private DecodeThread decodeThread;
    private Handler handler;
    private SurfaceHolder holder;
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        setting = getIntent().getBundleExtra("SETTING_BUNDLE");
        if (setting == null) {
            setting = new Bundle();
        }
        byte orientation = setting.getByte("ORIENTATION_MODE", (byte) 2);
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        holder = ((SurfaceView) findViewById(R.id.zxing_preview)).getHolder();
        holder.addCallback(this);
        cameraManager = new CameraManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!cameraManager.open(setting.getByte("FLASHLIGHT_MODE"), setting.getBoolean("NEED_EXPOSURE"), portrait)) {
            setResult(RESULT_CANCELED, new Intent().putExtra("SCAN_RESULT", getString(R.string.zxing_camera_failed)));
            finish();
            return;
        }
        handler = new CaptureHandler();
        decodeThread = new DecodeThread(this, null);
        decodeThread.start();
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            cameraManager.startPreview(holder);
            cameraManager.requestFrame(decodeThread.getHandler(), R.id.decode);
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join(500);
            } catch (InterruptedException e) {
                // leave it to end on its own
            }
            decodeThread = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        cameraManager.close();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (decodeThread != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** Receives decode_succeeded and decode_failed from the decode thread. */
    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void handleDecode(Result result) {
        if (setting.getBoolean("NEED_BEEP")) {
            try {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                Log.w(TAG, "no beep", e);
            }
        }
        if (setting.getBoolean("NEED_VIBRATION")) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
        finish();
    }

    private final class CaptureHandler extends Handler {
        CaptureHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((Result) msg.obj);
            } else if (msg.what == R.id.decode_failed && decodeThread != null) {
                cameraManager.requestFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }
}
