/*
 * Sends the user to this app's details page in system settings, where permissions are changed,
 * through a package: URI built from the activity's package name. If no activity handles that, it
 * falls back to the general settings screen, and a second failure is only logged.
 */
package cn.valvofen.lib.util.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

/**
 * 系统设置相关工具类
 */
public class OSUtils {

    /**
     * 打开本应用的详情设置页（权限在此页设置），打不开时退回系统设置首页
     */
    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.warning(Module.PERMISSION, e, "open application details settings failed");
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e1) {
                LOG.warning(Module.PERMISSION, e1, "open settings failed");
            }
        }
    }
}
