package cn.valvofen.lib.webview.component.model;

import androidx.annotation.Keep;

/**
 * WebView初始化事件.
 *
 *
 */
@Keep
public class WebViewInitEvent {

}
