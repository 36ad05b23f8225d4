/*
 * Handles tel: links by passing the URI and the application context to IntentUtils.dial, then
 * reports the navigation as consumed so the WebView does not try to load it. Every other scheme
 * falls through to the parent class.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

/**
 * Description: 系统schema处理
 */
public class SystemSchemaInterceptor extends SimpleUriInterceptor {

    @Override
    public boolean shouldOverrideUrlLoading(IWebViewWrapper webView, Uri uri) {
        String scheme = uri.getScheme();

        if ("tel".equals(scheme)) {
            IntentUtils.dial(uri, ContextFactory.getContext());
            return true;
        }

        return super.shouldOverrideUrlLoading(webView, uri);
    }

}
