/*
 * Static helpers that start APK downloads through FileDownloader, either with a caller's listener
 * or with a notification listener. Both entry points first call canDownload, which rejects empty
 * urls and hands browser downloads to the system browser. The save path is then built in the app
 * cache directory "file_download" from the MD5 of the url. Because of this, a given url always
 * maps to the same file, which the pause receiver relies on to look up status and resume. The KEY
 * constants are the broadcast action and extras shared with the notification item and the pause
 * receiver.
 */
package cn.valvofen.lib.version.download;

import android.content.Context;
import android.text.TextUtils;

import cn.valvofen.lib.util.encry.MD5Utils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.view.ToastUtils;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import app.res.StringIds;

import java.io.File;

public class VersionDownload {

    public static final String KEY_ACTION_PAUSE = "key.version.notification.pause";
    public static final String KEY_ID = "key.version.notification.id";
    public static final String KEY_URL = "key.version.notification.url";
    public static final String KEY_SAVE_PATH = "key.version.notification.save.path";
    public static final String KEY_ICON = "key.version.notification.icon";

    /**
     * Returns true only when an in-app download should go ahead; it returns false both for an
     * empty url and after the url has been opened in the browser.
     */
    private static boolean canDownload(Context context, String downloadUrl, boolean useBrowser) {
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
            LOG.warning(Module.VERSION, "downloadUrl is null");
            return false;
        }

        if (useBrowser) {
            IntentUtils.openBrowser(context, downloadUrl, true);
            LOG.info(Module.VERSION, "使用系统浏览器下载, url: [%s]", downloadUrl);
            return false;
        }
        return true;
    }

    /**
     * replaceListener attaches this listener to an existing task for the same url and path and
     * returns its id. A nonzero id registers a notification item immediately, so a task that is
     * already running shows a notification straight away.
     */
    private static FileDownloadNotificationListener createNotificationListener(Context context, String downloadUrl, int appIcon, String appName, String savePath) {
        FileDownloadNotificationHelper<BaseNotificationItem> helper = new FileDownloadNotificationHelper<>();
        FileDownloadNotificationListener listener = new DownloadNotificationListener(context, appIcon, appName, helper);
        int downloadId = FileDownloader.getImpl().replaceListener(downloadUrl, savePath, listener);
        if (downloadId != 0) {
            listener.addNotificationItem(downloadId);
        }
        return listener;
    }

    public static void downloadApk(Context context, String downloadUrl, boolean useBrowser, FileDownloadListener listener) {
        if (!canDownload(context, downloadUrl, useBrowser)) return;

        String savePath = getFileSavePath(context, downloadUrl);
        downloadApk(downloadUrl, savePath, listener);
    }

    public static void downloadApkWithNotification(Context context, int appIcon, String appName, String downloadUrl, boolean useBrowser) {
        if (!canDownload(context, downloadUrl, useBrowser)) return;

        // The toast appears before the download is queued.
        ToastUtils.showRawToast(context, StringIds.lib_version_download_progressing);
        String savePath = getFileSavePath(context, downloadUrl);
        FileDownloadNotificationListener listener = createNotificationListener(context, downloadUrl, appIcon, appName, savePath);
        downloadApk(downloadUrl, savePath, listener);
    }

    private static String getFileSavePath(Context context, String downloadUrl) {
        File cacheFileDir = SDcardUtils.getCachePath(context, "file_download");
        // The name is the url's MD5 with an "apk" extension, so downloading the same url twice
        // reuses one file.
        String filename = String.format("%s.%s", MD5Utils.md5(downloadUrl), "apk");
        File targetFile = new File(cacheFileDir, filename);
        return targetFile.getAbsolutePath();
    }

    private static void downloadApk(String downloadUrl, String savePath, FileDownloadListener listener) {
        // Progress callbacks are limited to about 400 over the download, and speed is updated at
        // most every 400 ms, which also caps how often the notification is redrawn.
        FileDownloader.getImpl().create(downloadUrl).setPath(savePath)
                .setCallbackProgressTimes(400).setMinIntervalUpdateSpeed(400)
                .setListener(listener)
                .start();
    }
}
