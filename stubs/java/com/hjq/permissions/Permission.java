/*
 * Stand-in for XXPermissions' permission names (com.hjq.permissions), which no registry serves;
 * written from the app's callers.
 */
package com.hjq.permissions;

public final class Permission {
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
