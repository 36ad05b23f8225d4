/*
 * Contract for opening web pages by URL, optionally with a source and phone id or with posted
 * parameters, for sending the user to a login URL, and for checking or reading a web view
 * activity's URL.
 */
package cn.valvofen.lib.webview.component;

import android.app.Activity;
import android.content.Context;

public interface IWebPageManager {

    void newPage(Context context, String url);

    void newPage(Context context, String url, String from, String phoneId);

    void gotoLoginPage(String loginUrl, String unauthorizedMessage);

    String getCurrentUrl(Activity activity);

    void newPagePostUrl(Context context, String url, String params, String from);

    boolean isWebViewActivity(Activity activity);

}
