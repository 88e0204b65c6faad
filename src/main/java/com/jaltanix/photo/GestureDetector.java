/*
 * Contract for feeding MotionEvents to a detector, asking whether a scale is underway, and setting
 * its OnGestureListener.
 */
package com.jaltanix.photo;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);
}
