/*
 * Returns the IWebViewWrapper the router has registered under the key WEBVIEW_TBS, calling
 * Router.getService each time.
 */
package cn.valvofen.lib.webview.core;

import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

import com.sankuai.waimai.router.Router;

/**
 * Web视图包装 工厂类
 */
public class WebViewWrapperFactory {

    private static final String WEBVIEW_NAME = "WEBVIEW_TBS";

    public static IWebViewWrapper newInstance() {
        return Router.getService(IWebViewWrapper.class, WEBVIEW_NAME);
    }

}
