/*
 * Callback for a permission request, reporting either that it was granted or which permissions
 * were refused.
 */
package com.jaltanix.tool;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
