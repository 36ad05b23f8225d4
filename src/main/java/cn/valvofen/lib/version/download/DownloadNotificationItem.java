/*
 * Builds and refreshes the progress notification for one FileDownloader task. The constructor
 * prepares a reusable NotificationCompat builder whose tap broadcasts the task id, url, path and
 * icon to DownloadPauseReceiver. On Android O and later it also creates a low-importance channel,
 * and it caches the localized status texts. The download library's notification helper then calls
 * show on each status or progress change. show picks a status text, updates the title, text and
 * progress bar, and reposts the notification under the task id, so one notification per task is
 * updated in place.
 */
package cn.valvofen.lib.version.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;

import app.res.StringIds;

import cn.valvofen.lib.util.context.ContextFactory;

public class DownloadNotificationItem extends BaseNotificationItem {

    /**
     * Kept for the item's lifetime; every show call mutates and rebuilds this same builder rather
     * than starting a fresh one.
     */
    private NotificationCompat.Builder builder;

    private final String pendingStr;
    private final String startedStr;
    private final String progressStr;
    private final String retryStr;
    private final String pausedStr;
    private final String completedStr;

    public DownloadNotificationItem(Context context, int appIcon, int id, String downloadUrl, String filePath, String appName, String desc) {
        super(id, appName, desc);

        // One channel per task, e.g. id 7 gives "apk_download_7"; the same id names the builder's
        // channel and the channel registered below.
        String channelId = String.format("apk_download_%d", id);
        builder = new NotificationCompat.Builder(ContextFactory.getContext(), channelId);

        Intent pauseIntent = new Intent(VersionDownload.KEY_ACTION_PAUSE).setClass(context, DownloadPauseReceiver.class);
        pauseIntent.putExtra(VersionDownload.KEY_ID, getId());
        pauseIntent.putExtra(VersionDownload.KEY_URL, downloadUrl);
        pauseIntent.putExtra(VersionDownload.KEY_SAVE_PATH, filePath);
        pauseIntent.putExtra(VersionDownload.KEY_ICON, appIcon);
        // With request code 0 and the same action and receiver, every item maps to one
        // PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras with this item's id, url and
        // path. FLAG_IMMUTABLE stops the receiving side from altering them.
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away mid-download, and only-alert-once
        // stops progress updates from re-alerting. Tapping the content sends the pause/resume
        // broadcast built above.
        builder.setDefaults(4)
                .setOngoing(true)
                .setPriority(-1)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pausePendingIntent)
                .setSmallIcon(appIcon)
                .setOnlyAlertOnce(true)
                .addAction(appIcon, appName, null);

        // Notification channels only exist from Android O on, so older versions rely on the
        // builder settings alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "版本更新通知", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }

        // Strings are resolved once here, so frequent progress calls to show do no resource
        // lookups.
        pendingStr = context.getString(StringIds.lib_version_download_pending);
        startedStr = context.getString(StringIds.lib_version_download_started);
        progressStr = context.getString(StringIds.lib_version_download_progress);
        retryStr = context.getString(StringIds.lib_version_download_retry);
        pausedStr = context.getString(StringIds.lib_version_download_paused);
        completedStr = context.getString(StringIds.lib_version_download_completed);
    }

    /**
     * Maps the download status to display text, updates the notification and reposts it.
     */
    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        String desc;

        switch (status) {
            case FileDownloadStatus.pending: {
                // 排队
                desc = pendingStr;
                break;
            }
            case FileDownloadStatus.started: {
                // 开始
                desc = startedStr;
                break;
            }
            case FileDownloadStatus.progress: {
                // 下载中
                desc = progressStr;
                break;
            }
            case FileDownloadStatus.retry: {
                // 准备重试
                desc = retryStr;
                break;
            }

            case FileDownloadStatus.completed: {
                // 完成
                desc = completedStr;
                break;
            }

            case FileDownloadStatus.paused: {
                // 暂停
                desc = pausedStr;
                break;
            }

            // An error shows the retry text and a warning shows the in-progress text; any other
            // unlisted status falls back to the description given at construction.
            case FileDownloadStatus.error:
                desc = retryStr;
                break;
            case FileDownloadStatus.warn:
                desc = progressStr;
                break;
            default:
                // 默认
                desc = getDesc();
                break;
        }

        builder.setContentTitle(getTitle()).setContentText(desc);
        // The ticker is set only when the status actually changes, so progress ticks within one
        // status do not repeat it.
        if (statusChanged) {
            builder.setTicker(desc);
        }
        // When isShowProgress is false the bar is drawn indeterminate; otherwise it shows sofar
        // out of total.
        builder.setProgress(getTotal(), getSofar(), !isShowProgress);
        // Posting with the task id replaces this task's earlier notification instead of adding a
        // new one.
        getManager().notify(getId(), builder.build());
    }
}
