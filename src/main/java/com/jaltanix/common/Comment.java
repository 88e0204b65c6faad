/*
 * Sets the JPush alias for this device. Each getInstance call builds a new object that holds the
 * application context, so an Activity passed in is not retained.
 */
package com.jaltanix.common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名
 */
public class Comment {
    private final Context context;

    private Comment(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Comment getInstance(Context context) {
        return new Comment(context);
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, 0, alias);
    }
}
