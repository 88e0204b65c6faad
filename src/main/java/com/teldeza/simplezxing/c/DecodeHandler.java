/*
 * Runs on the decode thread's looper. For each decode message it attempts a ZXing decode of the
 * frame, then posts decode_succeeded or decode_failed to the capture activity's handler. A quit
 * message stops all later handling and ends the looper. A single MultiFormatReader, configured
 * once with the hints, is reused for every frame.
 */
package com.teldeza.simplezxing.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.teldeza.simplezxing.R;
import com.teldeza.simplezxing.activity.CaptureActivity;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread and reports the result to the capture activity's handler.
 */
final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final CaptureActivity activity;
    private final MultiFormatReader reader;
    /**
     * Once a quit has set this to false, every later message is ignored, including decode requests
     * that are still queued.
     */
    private boolean running=true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.reader = new MultiFormatReader();
        this.reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        if(running){
            if (msg.what == R.id.decode) {
                decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
            } else if (msg.what == R.id.quit) {
                running = false;
                // This handler was created on the decode thread, so myLooper is that thread's
                // looper, and quitting it ends Looper.loop in DecodeThread.run.
                Looper.myLooper().quit();
            }
        }

    }
    /**
     * Decodes one preview frame.
     *
     * @param data   the frame data
     * @param width  the frame width
     * @param height the frame height
     */
    private void decodeFrame(byte[] data,int width,int height){
        long start = System.currentTimeMillis();
        Result rawResult = null;
        //check the frame.
        if(width<height){
            //rearrange the frame data; width and height are passed on unchanged.
            byte[] rotatedData = new byte[data.length];
            // The loop reads the frame as width rows of height bytes. Byte (y, x) goes to row x,
            // column width-1-y. For example, with width 2 and height 3, data[0] goes to
            // rotatedData[1] and data[3] goes to rotatedData[0]. Only the first width*height bytes
            // are moved, and any bytes past that stay zero.
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++)
                    rotatedData[x * width + width - y - 1] = data[y * height + x];
            }
            data = rotatedData;
        }
        // If this returns null, no decode is attempted and a failure message is sent.
        LuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

            try {
                // A ReaderException means no barcode was found, so rawResult stays null and the
                // failure branch runs.
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Clears the reader's state between frames, whether the decode succeeded or threw.
                reader.reset();
            }
        }
        //using the handler hand the result to CaptureActivity.
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            // If the activity has no handler at this moment, the result is dropped.
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }

    }

}
