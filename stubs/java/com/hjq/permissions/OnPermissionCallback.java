/*
 * Stand-in for XXPermissions' result callback (com.hjq.permissions), which no registry serves;
 * written from the app's callers.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * @param all whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never whether the user asked never to be asked again
     */
    void onDenied(List<String> permissions, boolean never);
}
