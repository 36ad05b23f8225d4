/*
 * Process-wide singleton that decides whether to offer an update and starts APK downloads. initSDK
 * must run first, because it stores the application context, icon, name and plan-B callback that
 * every download method passes on to VersionDownload, and it also sets up FileDownloader.
 * checkUpdate reads a named config, parses it into VersionInfo and filters it through
 * canShowUpdateVersion. That filter checks whether an update is needed, skips ignored versions
 * unless the update is forced, and delegates to plan B. If an update remains, checkUpdate shows
 * the update dialog unless one with the same tag is already attached. Ignored versions are stored
 * in KVManager with the version name as the key.
 */
package cn.valvofen.lib.version.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.version.download.VersionDownload;
import cn.valvofen.lib.version.model.VersionInfo;
import cn.valvofen.lib.version.updatedialog.UpdateVersionDialogFragment;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class VersionManager {

    private static VersionManager instance;

    private VersionManager() {

    }

    /**
     * Double-checked locking so concurrent first calls still create only one instance.
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    private Context appContext;

    private int appIcon;

    private String appName;

    private IPlanBUpdate planBUpdate;

    /**
     * @param appContext   应用上下文
     * @param appIcon      应用图标
     * @param appName      应用名字
     * @param planBUpdate  备用方案
     */
    public void initSDK(Context appContext, int appIcon, String appName, IPlanBUpdate planBUpdate) {
        // Storing the application context keeps the singleton from holding on to an activity.
        this.appContext = appContext.getApplicationContext();
        this.appIcon = appIcon;
        this.appName = appName;
        this.planBUpdate = planBUpdate;
        FileDownloader.setup(appContext);
    }

    /**
     * Returns the VersionInfo to show, or null when there is nothing to show: an unparsable
     * config, no update needed, an ignored non-forced version, or plan B, which calls the callback
     * instead.
     */
    private VersionInfo canShowUpdateVersion(String config) {
        VersionInfo versionInfo = parseVersionInfo(config);
        if (versionInfo == null) {
            return null;
        }
        // set before isNeedUpdate and isForceUpdate read it
        Long lastUpdateTime = KVManager.getLong("LastUpdateTimeKey");
        // The flag is only set when a positive timestamp is stored; otherwise VersionInfo keeps
        // the value it was parsed with.
        if(lastUpdateTime > 0){
            boolean notLoginInLast30Days = isNotUpdatedInLast30Days(lastUpdateTime);
            LOG.warning(Module.VERSION, "用户最近30天是否有登录 notUpdatedInLast30Days = %s", notLoginInLast30Days);
            versionInfo.setNotUpdatedInLast30Days(notLoginInLast30Days);
        }
        if (!versionInfo.isNeedUpdate()) {
            return null;
        }
        // Forced updates skip the ignore list, so a user who ignored a version still gets it once
        // it is forced.
        if (!versionInfo.isForceUpdate()) {
            if (versionIgnored(versionInfo.getVersionName())) {
                return null;
            }
        }
        // Plan B is checked after the ignore filter, so an ignored non-forced version never
        // triggers the callback.
        if (versionInfo.isUsePlanB()) {
            if (planBUpdate != null) {
                planBUpdate.checkUpdate();
            }
            return null;
        }
        return versionInfo;
    }

    //判断时间是否早于30天前
    public boolean isNotUpdatedInLast30Days(Long longTimeAddLoginTime){
        if(longTimeAddLoginTime == null){
            return true;
        }
        final long currentTime = System.currentTimeMillis();
        // The product is computed in long because of the trailing 30L: 3600*1000*24 = 86,400,000
        // fits in an int, but times 30 it becomes 2,592,000,000, which is beyond the int range. A
        // null timestamp counts as not updated.
        return longTimeAddLoginTime < (currentTime - 3600 * 1000 * 24 * 30L);
    }

    /**
     * 检查版本
     *
     * @param activity   Activity实例
     * @param configName 配置文件名称
     */
    public void checkUpdate(Activity activity, String configName) {
        LOG.info(Module.VERSION, "Start checkUpdate");
        String config = ConfigManager.getInstance().getConfigString(configName);
        // An empty or missing config stops the check before any parsing.
        if (!StringUtils.isNotEmpty(config)) {
            LOG.warning(Module.VERSION, "Cannot get config file, configName: [%s]", configName);
            return;
        }

        VersionInfo versionInfo = VersionManager.getInstance().canShowUpdateVersion(config);
        if (versionInfo == null) {
            return;
        }

        // A support fragment manager is needed to show the dialog, and an activity that is
        // finishing is skipped.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            try {
                // The tag lookup keeps repeated checks from stacking a second dialog on the same
                // activity.
                Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("UpdateVersionDialogFragment");
                if (fragment == null) {
                    // 没有在展示过, 才开始展示
                    UpdateVersionDialogFragment.newInstance(versionInfo)
                            .showAllowingStateLoss(fragmentActivity.getSupportFragmentManager(), "UpdateVersionDialogFragment");
                } else {
                    LOG.warning(Module.VERSION, "UpdateVersionDialogFragment is showing");
                }
            } catch (Exception e) {
                // Failures while showing the dialog are logged and do not propagate to the caller.
                LOG.error(Module.VERSION, e, "Show UpdateVersionFragment error");
            }

        } else {
            LOG.warning(Module.VERSION, "Cannot show UpdateVersionFragment, activity is not available");
        }
    }

    /**
     * Returns null for an empty config or JSON that does not map to VersionInfo; parse errors are
     * printed, not thrown.
     */
    private VersionInfo parseVersionInfo(String config) {
        VersionInfo versionInfo = null;

        try {
            if (StringUtils.isNotEmpty(config)) {
                versionInfo = JSON.parseObject(config, VersionInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionInfo;
    }

    public void downloadApk(String downloadUrl, boolean useBrowser, FileDownloadListener downloadListener) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            VersionDownload.downloadApk(appContext, downloadUrl, useBrowser, downloadListener);
        }
    }

    /**
     * Uses the url and browser flag from the VersionInfo; an empty link does nothing.
     */
    public void downloadApk(VersionInfo versionInfo, FileDownloadListener downloadListener) {
        if (!TextUtils.isEmpty(versionInfo.getLink())) {
            VersionDownload.downloadApk(appContext, versionInfo.getLink(), versionInfo.isUseBrowser(), downloadListener);
        }
    }

    public void downloadApkWithNotification(VersionInfo versionInfo) {
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getLink())) {
            return;
        }
        // Plan B takes over here too, so no notification download starts when it is selected.
        if (versionInfo.isUsePlanB()) {
            if (planBUpdate != null) {
                planBUpdate.checkUpdate();
            }
            return;
        }

        downloadApkWithNotification(versionInfo.getLink(), versionInfo.isUseBrowser());
    }

    public void downloadApkWithNotification(String downloadUrl, boolean useBrowser) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            VersionDownload.downloadApkWithNotification(appContext, appIcon, appName, downloadUrl, useBrowser);
        }
    }

    /**
     * Reads the flag that ignoreVersion writes under the version string itself; an empty version
     * is never treated as ignored.
     */
    public boolean versionIgnored(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        return KVManager.getBoolean(version, false);
    }

    /**
     * An empty version is not stored, which matches versionIgnored returning false for it.
     */
    public void ignoreVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            KVManager.putBoolean(version, true);
        }
    }
}
