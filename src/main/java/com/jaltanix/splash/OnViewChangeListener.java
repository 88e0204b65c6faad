/*
 * Callback notified with an int when a view change is reported.
 */
package com.jaltanix.splash;

public interface OnViewChangeListener {

    public void OnViewChange(int view);
}
