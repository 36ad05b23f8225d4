/*
 * Starts Bugly crash reporting for an app id. BuglyNodeExtension calls it during main-process
 * startup with the id from its config.
 */
package cn.valvofen.extension.base.bugly;

import android.app.Application;

import cn.valvofen.lib.util.utils.EnvManager;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyManager {

    public static void initSDK(Application application, String appId) {
        // 非release版本打开调试日志
        CrashReport.initCrashReport(application, appId, !EnvManager.isRelease());
    }

}
