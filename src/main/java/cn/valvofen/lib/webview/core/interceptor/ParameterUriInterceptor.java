/*
 * Catches navigation to URLs whose wv_new_page parameter is 1. The flag is removed from the URL,
 * and the rest is opened through the router at the app's /webview path with the URL as the url
 * extra, instead of loading in the current WebView. Any other URL, including wv_new_page=0, falls
 * through to the parent class.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;

import cn.valvofen.extension.router.RouterUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.util.WebViewUtil;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.Map;

/**
 * Description: wv_new_page参数拦截，为1时打开新页面，否则交由父类处理
 */
public class ParameterUriInterceptor extends SimpleUriInterceptor {

    private static final String KEY_NEW_PAGE = "wv_new_page";

    @Override
    public boolean shouldOverrideUrlLoading(IWebViewWrapper webView, Uri uri) {
        String url = uri.toString();

        // A cheap substring check comes before the full query parse. It only rules out URLs that
        // lack the key; the actual value is compared below.
        if (url.contains(KEY_NEW_PAGE + "=")) {
            Map<String, String> paramMap = StringUtils.getQueryParams(url);
            if ("1".equals(paramMap.get(KEY_NEW_PAGE))) {
                url = WebViewUtil.getUriWithRemoveStyle(uri, paramMap, KEY_NEW_PAGE).toString();

                LOG.info(Module.WEBVIEW, "New page, url: [%s]", url);
                Router.startUri(new DefaultUriRequest(ContextFactory.getContext(), RouterUtil.getAppUri("/webview"))
                        .putExtra("url", url));
                // Returning true tells the WebView that this navigation is handled, so the current
                // page does not load the link itself.
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(webView, uri);
    }

}
