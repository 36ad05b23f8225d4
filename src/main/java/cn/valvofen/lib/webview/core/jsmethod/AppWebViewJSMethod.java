/*
 * Tells page script when its WebView is about to be shown or hidden, by calling the matching
 * lib.appWebView function with no arguments.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * WebView相关的JS方法
 */
public class AppWebViewJSMethod extends SimpleJSMethod {

    public void onWebViewWillAppear() {
        executeScript("lib.appWebView.onWebViewWillAppear();");
    }

    public void onWebViewWillDisappear() {
        executeScript("lib.appWebView.onWebViewWillDisappear();");
    }
}
