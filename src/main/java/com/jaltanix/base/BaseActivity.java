/*
 * Base Activity that registers each screen with JaltaNixApplication between onCreate and onDestroy
 * and wraps runtime permission requests. requestRunPermisssion asks only for permissions not yet
 * granted and stores one listener, which onRequestPermissionsResult later calls with the outcome.
 * A new request replaces the stored listener.
 */
package com.jaltanix.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jaltanix.application.JaltaNixApplication;
import com.jaltanix.tool.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    /**
     * Marks results that come from requestRunPermisssion; results with other codes are passed
     * over.
     */
    private static final int REQ_RUN_PERMISSION = 0x2222;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JaltaNixApplication.getI().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        JaltaNixApplication.getI().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 申请尚未授予的权限, 然后回调 onGranted 或 onDenied
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> needed = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            // When everything is already granted, the listener runs at once and no system dialog
            // appears. Asking for two permissions where one is granted sends only the other.
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), REQ_RUN_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_RUN_PERMISSION && permissionListener != null) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // passes an empty list.
            if (grantResults.length > 0 && denied.isEmpty()) {
                permissionListener.onGranted();
            } else {
                permissionListener.onDenied(denied);
            }
        }
    }
}
