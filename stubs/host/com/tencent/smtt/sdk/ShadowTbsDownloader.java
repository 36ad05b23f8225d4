/*
 * Host side: stands in for Tencent's X5 core download service, which this host cannot reach. It
 * offers no core, so the TBS SDK stays on the system WebView (QbSdk.forceSysWebView) and asks no
 * outside server.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TbsDownloader.class)
public class ShadowTbsDownloader {

    @Implementation
    protected static boolean needDownload(Context context, boolean isQuery, boolean forDecoupleCore,
                                          boolean byUser, TbsDownloader.TbsDownloaderCallback callback) {
        if (callback != null) {
            callback.onNeedDownloadFinish(false, 0);
        }
        return false;
    }

    @Implementation
    protected static void startDownload(Context context, boolean isDecoupleCore) {
    }
}
