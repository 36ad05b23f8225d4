package cn.valvofen.lib.webview.component.interceptor.method;

import android.net.Uri;

/**
 * Asked with the page URL and the JavaScript method name. A false result means the method is not
 * invoked.
 */
public interface IJSMethodInterceptor {

    /**
     * If returns true, the JavaScript method will be invoked.
     *
     * @param url    WebPage's url
     * @param method JavaScript method name
     */
    boolean canExecuteScript(Uri url, String method);

}
