/*
 * Checks permissions with XXPermissions and reports the outcome through one callback held in a
 * static field, which the settings dialog also reads. Already granted reports true at once. If
 * every permission is flagged as asked before, the call reports false or shows the settings
 * dialog, depending on canGotoSetting. Otherwise PermissionExplainActivity makes the request, the
 * flags are saved in KVManager, and a denial reports false and then offers the settings dialog.
 * The state is static, so a new call replaces the callback of an earlier one that is still waiting
 * on its dialog.
 */
package cn.valvofen.lib.permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.OSUtils;
import cn.valvofen.lib.widget.dialog.AlertDialog;

import com.hjq.permissions.XXPermissions;

/**
 * 对权限的请求等相关操作进行简单的封装
 */
public class PermissionHelper {

    /**
     * Read later by the dialog's buttons, so it must stay set until the user answers; it is
     * cleared after a denial so the dialog cannot report false twice.
     */
    private static PermissionHelperResultCallback permissionHelperResultCallback;
    private static boolean canGotoSetting;
    private static final String TAG_DIALOG = "alertDialog_permission";

    public interface PermissionHelperResultCallback {
        void onResult(boolean isAllGranted);
    }

    public static void requestPermissions(final FragmentActivity activity, final String permissionName, final String permissionExplain, final String[] permissions, boolean canGotoSetting, PermissionHelperResultCallback permissionHelperResultCallback) {
        PermissionHelper.permissionHelperResultCallback = permissionHelperResultCallback;
        PermissionHelper.canGotoSetting = canGotoSetting;
        boolean hasGranted = XXPermissions.isGranted(activity, permissions);
        if (hasGranted) {
            permissionHelperResultCallback.onResult(true);
            return;
        }
        LOG.info(Module.PERMISSION, "PermissionHelper hasGranted = false");
        // Returns false if any permission lacks its flag, so a first request always goes through
        // the explain activity; an empty array returns true.
        boolean hasRequested = hasRequestedAllPermissions(permissions);
        LOG.info(Module.PERMISSION, "PermissionHelper hasRequested = %s, canGotoSetting=%s", hasRequested, PermissionHelper.canGotoSetting);
        // Every permission was asked before and settings are not allowed: denied again
        if (hasRequested && !PermissionHelper.canGotoSetting) {
            permissionHelperResultCallback.onResult(false);
            return;
        }
        if (hasRequested) {
            // No result is reported here until the user picks a dialog button; only the
            // non-settings button reports false.
            showGoToSettingsDialog(activity, permissionName + "被禁用", permissionExplain);
        } else {
            PermissionExplainActivity.start(activity, permissionName, permissionExplain, permissions, isGranted -> {
                // Flags are saved whatever the outcome, so the next call skips the explain
                // activity and goes to the settings branch.
                savePermissionRequestedFlags(permissions);
                if (!isGranted) {
                    permissionHelperResultCallback.onResult(false);
                    // The callback already got false: the dialog only offers the settings
                    PermissionHelper.permissionHelperResultCallback = null;
                    showGoToSettingsDialog(activity, permissionName + "被禁用", permissionExplain);
                } else {
                    permissionHelperResultCallback.onResult(true);
                }
            });
        }

    }

    private static void savePermissionRequestedFlags(String[] permissions) {
        for (String permission : permissions) {
            //记录每个权限都已请求过
            KVManager.putBoolean("hasRequested_" + permission, true);
        }
    }

    private static boolean hasRequestedAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Keys are "hasRequested_" plus the permission name, the same ones
            // savePermissionRequestedFlags writes; a missing key counts as never asked.
            boolean hasRequested = KVManager.getBoolean("hasRequested_" + permission, false);
            if (!hasRequested) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPermanentlyDenied(FragmentActivity activity, String[] permissions) {
        //判断每一次授权请求是手动取消还是永久禁止
        for (String permission : permissions) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            boolean hasGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasGranted) {
                // A permission that is not granted and has no rationale to show makes the whole
                // check return true.
                if (!shouldShowRequestPermissionRationale) {
                    return true;
                }
            }
        }
        return false;
    }

    static void showGoToSettingsDialog(final FragmentActivity activity, String title, String message) {
        SimpleDialogFragment alertDialog = AlertDialog.newDialog(title, message, "去设置", "以后再说", new AlertDialog.Callback() {
            @Override
            public void onAlertDialogButtonClick(String host, int buttonIndex, Object userData) {
                // Index 1 opens the permission settings page and reports nothing; any other index
                // reports false, but only while a callback is still set.
                if (buttonIndex == 1) {
                    OSUtils.openPermissionSetting(activity);
                } else {
                    if (permissionHelperResultCallback != null) {
                        permissionHelperResultCallback.onResult(false);
                    }
                }
            }
        });
        // The dialog is not shown for a finishing activity, and a failure to show is printed and
        // swallowed, so no result is reported in either case.
        if (!activity.isFinishing()) {
            try {
                alertDialog.showAllowingStateLoss(activity.getSupportFragmentManager(), TAG_DIALOG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
