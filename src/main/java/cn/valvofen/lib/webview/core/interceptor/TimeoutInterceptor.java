/*
 * Shows an error view when an H5 page has not finished or failed within 30000 ms of starting.
 * onPageStarted arms a delayed check; if isLoadHtml is still set when it fires, isTimeout is set
 * and the timeout message shown. onPageFinished keeps that message when the flag is set and
 * otherwise hides the error view, while onPageError shows a failure message.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;
import android.os.Handler;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

/**
 * Description: H5加载超时处理
 */
public class TimeoutInterceptor extends SimpleUriInterceptor {

    // H5请求超时时间, 单位:毫秒
    private final int TIMEOUT_LOAD_HTML = 30000;

    /**
     * Handler() with no Looper argument binds to the looper of the thread that constructs this
     * object, so that thread must have one.
     */
    private final Handler handler = new Handler();

    private IController controller;

    private boolean isLoadHtml = false;
    private boolean isTimeout = false;

    private void hideErrorView() {
        if (null != controller) {
            controller.hideErrorView();
        }
    }

    private void showErrorView(String msg) {
        if (null != controller) {
            controller.showErrorView(msg);
        }
    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        this.controller = controller;
    }

    @Override
    public void onPageError(IWebViewWrapper webView, Uri uri) {
        super.onPageError(webView, uri);

        // Clearing isLoadHtml turns the still-pending timer into a no-op when it fires.
        isLoadHtml = false;
        isTimeout = false;

        showErrorView("加载失败请重试");
    }

    @Override
    public void onPageFinished(IWebViewWrapper webView, Uri uri) {
        super.onPageFinished(webView, uri);

        if (isTimeout) {
            showErrorView("加载超时请重试");
        } else {
            hideErrorView();
        }

        isLoadHtml = false;
        isTimeout = false;
    }

    @Override
    public void onPageStarted(IWebViewWrapper webView, Uri uri) {
        super.onPageStarted(webView, uri);

        isLoadHtml = true;
        isTimeout = false;

        // Drops any check left over from an earlier load, so only the newest page's timer can
        // fire.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadHtml) {
                    isTimeout = true;
                    showErrorView("加载超时请重试");
                }
            }
        }, TIMEOUT_LOAD_HTML);
    }

}
