package cn.valvofen.lib.webview.component.interceptor.request;

/**
 * Intercept WebView request
 */
public interface IRequestInterceptor {

}
