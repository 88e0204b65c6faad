/*
 * Builds decode hints for every listed barcode family and runs a looper thread that owns a
 * DecodeHandler. The handler is created inside run, so getHandler blocks on a one-count latch
 * until run has created it, which means it waits until the thread is started. The result point
 * callback goes into the hints so that the reader can report the points it finds.
 */
package com.teldeza.simplezxing.c;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.teldeza.simplezxing.activity.CaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

    private final CaptureActivity activity;

    private final Map<DecodeHintType, Object> decodeHints;

    private Handler handler;
    private final CountDownLatch readyLatch;//released once the handler has been created in run()

    public DecodeThread(CaptureActivity activity, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        readyLatch = new CountDownLatch(1);


        decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);//store the hints info.

        // Because this is an enum set, a format listed in more than one group is stored only once.
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormats.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormats.INDUSTRIAL_FORMATS);

        decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormats.AZTEC_FORMATS);
        decodeFormats.addAll(DecodeFormats.PDF417_FORMATS);

        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);//the first hint.

        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

        Log.i("DecodeThread", "Hints: " + decodeHints);
    }

    public Handler getHandler(){
        try{
            // An interrupt ends the wait early, in which case handler may still be null.
            readyLatch.await();
        }catch (InterruptedException ie){

        }
        return handler;
    }

    @Override
    public void run(){
        Looper.prepare();
        // Creating the handler after Looper.prepare binds it to this thread, so decoding runs here
        // and not on the caller's thread.
        handler = new DecodeHandler(activity,decodeHints);
        // Counting down after the assignment ensures a thread returning from await sees the new
        // handler.
        readyLatch.countDown();//Similar to semaphore
        Looper.loop();
    }
}
