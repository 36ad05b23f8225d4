/*
 * Connects FileDownloader callbacks to notifications and installation. create builds a
 * DownloadNotificationItem for each task from the context, icon and name kept by the constructor,
 * with an empty description. completed starts APK installation when the downloaded file exists.
 * paused shows the paused state and then removes the notification. progress forwards to the base
 * handler and logs the percentage.
 */
package cn.valvofen.lib.version.download;

import android.content.Context;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.IntentUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.File;

public class DownloadNotificationListener extends FileDownloadNotificationListener {

    private Context appContext;

    private int appIcon;

    private String appName;

    public DownloadNotificationListener(Context context, int appIcon, String appName, FileDownloadNotificationHelper helper) {
        super(helper);
        appContext = context;
        this.appIcon = appIcon;
        this.appName = appName;
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // The base handler runs first; then the file at task.getPath() is checked before the
        // installer is started.
        super.completed(task);

        final String savePath = task.getPath();
        File apkFile = new File(savePath);
        if (apkFile.exists()) {
            LOG.info(Module.VERSION, "下载已完成，安装APK, url: [%s]", task.getUrl());
            // Installation is started from the stored context, not from an activity.
            IntentUtils.installApk(appContext, apkFile);
        } else {
            LOG.warning(Module.VERSION, "下载文件不存在, url: [%s], path: [%s]", task.getUrl(), task.getTargetFilePath());
        }
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        return new DownloadNotificationItem(appContext, appIcon, task.getId(), task.getUrl(), task.getTargetFilePath(), appName, "");
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The notification is first set to the paused status and indeterminate, then cancelled, so
        // a paused task leaves no notification behind.
        if (disableNotification(task)) return;
        getHelper().showIndeterminate(task.getId(), task.getStatus());
        getHelper().cancel(task.getId());

        LOG.warning(Module.VERSION, "下载已暂停, url: [%s]", task.getUrl());
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);

        // Percent is computed in float, e.g. 512 of 2048 bytes logs 25.0; this value is only
        // logged.
        LOG.debug(Module.VERSION, "total: [%s], current: [%s], percent: [%s], url: [%s]",
                totalBytes, soFarBytes, soFarBytes * 1.0f / totalBytes * 100, task.getUrl());
    }
}
