/*
 * Application subclass that keeps a static reference to itself and tracks open Activities so they
 * can be finished together. BaseActivity and BaseFramgeActivity add themselves on create and
 * remove themselves on destroy. A second list holds the photo screens, which closePicActivity
 * finishes as a group, while exit finishes every Activity in the main list. The static helpers
 * reach system services and display metrics through the static reference, so they work only after
 * onCreate has run.
 */
package com.jaltanix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class JaltaNixApplication extends Application {

    /**
     * Set in onCreate; null before the framework creates the Application.
     */
    private static JaltaNixApplication instance;
    /** 打开的界面, exit() 时全部关闭 */
    private final List<Activity> activities = new ArrayList<Activity>();
    /** 相册的两个界面, 一起关闭 */
    private final List<Activity> picActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static JaltaNixApplication getI() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        picActivities.remove(activity);
    }

    public void addPicActivity(Activity activity) {
        picActivities.add(activity);
    }

    public void closePicActivity() {
        // Loops over a copy, so removeActivity calls made during the loop do not change the list
        // being walked.
        for (Activity activity : new ArrayList<Activity>(picActivities)) {
            activity.finish();
        }
        picActivities.clear();
    }

    /**
     * 关闭所有界面
     */
    public static void exit() {
        for (Activity activity : new ArrayList<Activity>(instance.activities)) {
            activity.finish();
        }
        instance.activities.clear();
    }

    public static InputMethodManager getImm() {
        return (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏取 drawable 的颜色 (系统支持时)
     */
    public static void applyKitKatTranslucency(Activity activity, Drawable drawable) {
        // The status bar color is set only on API 24 and later, where GradientDrawable.getColor
        // exists; drawables of any other type are left alone.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (drawable instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) drawable).getColor());
        } else if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            activity.getWindow().setStatusBarColor(((GradientDrawable) drawable).getColor().getDefaultColor());
        }
    }
}
