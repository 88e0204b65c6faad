/*
 * Reads and writes string values in the app's private SharedPreferences file "jaltanix", with a
 * shortcut for the saved "token"; a key that was never set reads as an empty string.
 */
package com.jaltanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltanix.application.JaltaNixApplication;

/**
 * 本地保存的值
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return JaltaNixApplication.getI().getSharedPreferences("jaltanix", Context.MODE_PRIVATE);
    }

    public static String getSValues(String key) {
        return sp().getString(key, "");
    }

    public static void setValues(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        sp().edit().putString(key, value).apply();
    }

    public static String getTK() {
        return getSValues("token");
    }
}
