/*
 * Handles the broadcast sent when a download notification is tapped, toggling that download. It
 * reads the task id, url and save path from the intent and looks up the task's current status by
 * url and path. A paused download is restarted through VersionManager, while completed or failed
 * downloads are left alone. Any other status pauses the task by id.
 */
package cn.valvofen.lib.version.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.version.manager.VersionManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * 实现暂停功能
 */
public class DownloadPauseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        if (action.equals(VersionDownload.KEY_ACTION_PAUSE)) {
            int id = intent.getIntExtra(VersionDownload.KEY_ID, -1);
            String url = intent.getStringExtra(VersionDownload.KEY_URL);
            String filePath = intent.getStringExtra(VersionDownload.KEY_SAVE_PATH);
            // Missing extras end handling here; -1 is the default used when the id extra is
            // absent.
            if (id == -1 || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                return;
            }

            final byte status = FileDownloader.getImpl().getStatus(url, filePath);
            switch (status) {
                case FileDownloadStatus.completed: {
                    //下载完成, 什么都不处理
                    break;
                }
                case FileDownloadStatus.paused: {
                    // 已暂停, 重新启动下载
                    LOG.warning(Module.VERSION, "收到下载重启广播, id: [%s]", id);
                    // Restarts in-app, never through the browser; the save path is derived from
                    // the url again, so the same file is targeted.
                    VersionManager.getInstance().downloadApkWithNotification(url, false);
                    break;
                }
                case FileDownloadStatus.error: {
                    // 下载出错, 什么都不处理
                    break;
                }
                default: {
                    // 默认暂停下载
                    LOG.warning(Module.VERSION, "收到下载暂停广播, id: [%s]", id);
                    // Reached for pending, started, in-progress and any other unlisted status.
                    FileDownloader.getImpl().pause(id);
                    break;
                }
            }

        }
    }
}
