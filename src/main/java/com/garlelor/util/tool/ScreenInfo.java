package com.garlelor.util.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an Activity's display, in pixels.
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
