/*
 * Starts the Tencent X5 browser engine through QbSdk and reports how long that took. initX5WebView
 * is the public entry point: it times a call to initX5DynamicSDK, logs the elapsed time and the
 * engine version, and returns the elapsed milliseconds. The dynamic path allows the engine core to
 * download without Wi-Fi and sets a minimum core version. It also registers a listener that only
 * logs, then starts environment setup. The private static path instead hands one logging callback
 * to both preInit and initX5Environment.
 */
package cn.valvofen.lib.webview.tbs;

import android.content.Context;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

/**
 * TbsX5内核WebView管理器
 */
public class TbsManager {


    /**
     * 初始化动态加载X5内核
     */
    private static void initX5DynamicSDK(final Context context) {
        // x5内核运行模式配置
        // 非wifi条件下允许下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        // These settings and the listener are applied before initX5Environment is called below;
        // the version number is passed through unchanged.
        QbSdk.setCoreMinVersion(46110);
        // The listener only logs state codes and download progress; it changes no state and
        // triggers no retry.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int stateCode) {
                LOG.info(Module.WEBVIEW_TBS, "onDownloadFinished, stateCode = %s", stateCode);
            }

            @Override
            public void onInstallFinish(int stateCode) {
                LOG.info(Module.WEBVIEW_TBS, "onInstallFinished, stateCode = %s", stateCode);
            }

            @Override
            public void onDownloadProgress(int progress) {
                LOG.info(Module.WEBVIEW_TBS, "Core Downloading: progress = %s", progress);
            }
        });
        // onViewInitFinished logs whether the X5 engine ended up in use; onCoreInitFinished does
        // nothing on this path.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                LOG.info(Module.WEBVIEW_TBS, "onViewInitFinished isX5 = %s", isX5);
            }

            @Override
            public void onCoreInitFinished() {

            }
        });
    }

    /**
     * 初始化静态加载X5内核
     */
    private static void initX5StaticSDK(final Context context) {
        // 预加载
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LOG.info(Module.WEBVIEW_TBS, "onCoreInitFinished, canLoadX5 = %s", QbSdk.canLoadX5(context));

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                LOG.info(Module.WEBVIEW_TBS, "onViewInitFinished, arg0 = %s, canLoadX5 = %s", arg0, QbSdk.canLoadX5(context));

            }
        };
        //x5内核初始化接口
        QbSdk.preInit(context, callback);
        // The same callback object serves preInit and initX5Environment, so both phases log
        // through it, including the current result of QbSdk.canLoadX5.
        QbSdk.initX5Environment(context, callback);
    }

    /**
     * 初始化TbsX5内核WebView
     */
    public static long initX5WebView(Context context) {
        // 初始化Tbs X5
        long startTime = System.currentTimeMillis();
        LOG.info(Module.WEBVIEW_TBS, "开始初始化腾讯X5内核, context: [%s]", context);
        initX5DynamicSDK(context);
        // The elapsed time covers only the work done inside initX5DynamicSDK; listener or callback
        // work that runs after it returns is not counted.
        long takeTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.WEBVIEW_TBS, "结束初始化腾讯X5内核, 耗时: [%s]ms", takeTime);

        LOG.info(Module.WEBVIEW_TBS, "initX5WebView, version: [%s]", QbSdk.getTbsVersion(context));
        return takeTime;
    }

}
