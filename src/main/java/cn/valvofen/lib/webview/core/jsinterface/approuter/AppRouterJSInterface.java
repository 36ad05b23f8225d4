/*
 * Lets page JavaScript open app routes by URL through the router library. startUri drops empty or
 * unparsable URLs. It rewrites native-scheme URLs to scheme, host and path only, copies their
 * query parameters into request extras through putExtra, and starts the request inside execute.
 * URLs with any other scheme are routed unchanged and get no extras.
 */
package cn.valvofen.lib.webview.core.jsinterface.approuter;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.Set;

/**
 * 路由JSInterface
 *
 */
public class AppRouterJSInterface extends SimpleJSInterface {
    private static final String SCHEMA_NATIVE = "native";

    private void putExtra(Uri uri, DefaultUriRequest request) {
        String scheme = uri.getScheme();
        if (SCHEMA_NATIVE.equals(scheme)) {
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    String value = uri.getQueryParameter(name);
                    request.putExtra(name, value);
                }
            }
        }
    }

    @JavascriptInterface
    public void startUri(final String url) {
        LOG.info(Module.WEBVIEW, "url: [%s]", url);
        if (!StringUtils.isNotEmpty(url)) {
            return;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        String finalUrl;
        if (SCHEMA_NATIVE.equals(scheme)) {
            finalUrl = String.format("%s://%s%s", uri.getScheme(), uri.getHost(), uri.getPath());
        } else {
            finalUrl = url;
        }
        // The request is built with the context from ContextFactory before execute. Only the
        // Router.startUri call is deferred to the runnable.
        final DefaultUriRequest request = new DefaultUriRequest(ContextFactory.getContext(), finalUrl);
        putExtra(uri, request);
        execute(new Runnable() {
            @Override
            public void run() {
                Router.startUri(request);
            }
        });
    }
}
