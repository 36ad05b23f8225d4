/*
 * Opens a new web page that loads index.html from the app's assets. It uses the context supplied
 * by ContextFactory and the page manager obtained from WebViewComponents.
 */
package cn.valvofen.lib.webview.core.test;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.webview.component.WebViewComponents;

/**
 * WebViewTest.
 *
 */
public class WebViewTest {

    public static void gotoIndexHtml() {
        WebViewComponents
                .getWebPageManager()
                .newPage(ContextFactory.getContext(), "file:///android_asset/index.html");
    }
}
