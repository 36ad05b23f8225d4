/*
 * Adapts the Tencent X5 WebView to the app's IWebViewWrapper contract, registered with the router
 * under the key "WEBVIEW_TBS". newWebView must run first: it creates the single WebView field and
 * attaches the two client objects that most other methods rely on. config maps a WebViewSetting
 * onto the engine's WebSettings, with private helpers translating each enum choice. The
 * WebViewClient and WebChromeClient pass page events on to the URI interceptors and JS interfaces
 * that the base class holds, and the chrome client also moves fullscreen video into a container
 * from the factory. onControllerDestroy detaches the clients and releases the view.
 */
package cn.valvofen.lib.webview.tbs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.callback.IDownloadListener;
import cn.valvofen.lib.webview.component.filechooser.IValueCallback;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.jsinterface.IJSInterface;
import cn.valvofen.lib.webview.component.jsinterface.IJSValueCallback;
import cn.valvofen.lib.webview.component.model.WebViewCacheModel;
import cn.valvofen.lib.webview.component.model.WebViewLayoutAlgorithm;
import cn.valvofen.lib.webview.component.model.WebViewSetting;
import cn.valvofen.lib.webview.component.model.WebViewZoomDensity;
import cn.valvofen.lib.webview.component.wrapper.AbstractWebViewWrapper;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

import com.sankuai.waimai.router.annotation.RouterService;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * @ClassName TbsWebViewWrapper
 * @Description TbsX5内核WebView封装
 */
@RouterService(interfaces = IWebViewWrapper.class, key = "WEBVIEW_TBS")
public class TbsWebViewWrapper extends AbstractWebViewWrapper {
    /**
     * Assigned only in newWebView and replaced on each call. Until then it is null, so any method
     * that uses it, apart from onControllerDestroy, throws a NullPointerException.
     */
    private WebView webView;

    /**
     * 设置缓存模式
     *
     * @param webSettings WebView设置
     * @param setting     WebView配置
     */
    private void setCacheModel(WebSettings webSettings, WebViewSetting setting) {
        final WebViewCacheModel cacheModel = setting.getCacheModel();
        // A null cache model leaves the engine's current cache mode untouched.
        if (cacheModel == null) {
            return;
        }
        switch (cacheModel) {
            // LOAD_DEFAULT and LOAD_NORMAL both map to the engine's LOAD_DEFAULT.
            case LOAD_DEFAULT:
            case LOAD_NORMAL:
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
            case LOAD_NO_CACHE:
                // Choosing LOAD_NO_CACHE also wipes the cache, form data and back/forward history
                // before caching is turned off, so calling config again with this model clears
                // them again.
                clearCache();
                clearFormData();
                clearHistory();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            case LOAD_CACHE_ONLY:
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                break;
            case LOAD_CACHE_ELSE_NETWORK:
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            // Any other enum value leaves the cache mode as it was.
            default:
                break;
        }
    }

    /**
     * 设置WebView初始缩放
     *
     * @param webSettings WebView设置
     * @param setting     WebView配置
     */
    private void setDefaultZoom(WebSettings webSettings, WebViewSetting setting) {
        final WebViewZoomDensity defaultZoom = setting.getDefaultZoom();
        // A null zoom density leaves the engine's default zoom unchanged.
        if (defaultZoom == null) {
            return;
        }
        switch (defaultZoom) {
            case FAR:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case CLOSE:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case MEDIUM:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            default:
                break;
        }
    }

    /**
     * 设置下载监听
     *
     * @param listener 下载监听
     */
    private void setDownloadListener(final IDownloadListener listener) {
        // Replaces any earlier download listener on each config call. If the setting supplies a
        // null listener, a wrapper is still installed; it ignores download requests, so the
        // engine's own handling does not run either.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    /**
     * 设置布局算法
     *
     * @param webSettings WebView设置
     * @param setting     WebView配置
     */
    private void setLayoutAlgorithm(WebSettings webSettings, WebViewSetting setting) {
        final WebViewLayoutAlgorithm layoutAlgorithm = setting.getLayoutAlgorithm();
        // A null layout algorithm leaves the engine's layout setting unchanged.
        if (layoutAlgorithm == null) {
            return;
        }
        switch (layoutAlgorithm) {
            case NORMAL:
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                break;
            case SINGLE_COLUMN:
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                break;
            case NARROW_COLUMNS:
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                break;
            default:
                break;
        }
    }

    /**
     * True only when the app's FLAG_DEBUGGABLE bit is set, as in a debug build; a null
     * ApplicationInfo counts as not debuggable.
     */
    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void addJSInterface(String name, IJSInterface jsInterface) {
        // The interface is recorded in the base class first, which puts it in the
        // getJSInterfaces() loops of the clients below, and is then exposed to page scripts under
        // the given name.
        super.addJSInterface(name, jsInterface);
        webView.addJavascriptInterface(jsInterface, name);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearCache() {
        // Passing true asks the engine to remove disk-cached files as well as in-memory ones.
        webView.clearCache(true);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void config(WebViewSetting setting) {
        super.config(setting);
        final WebSettings webSettings = webView.getSettings();
        // setWebContentsDebuggingEnabled is static and API 19+, so it applies to every WebView in
        // the process; remote debugging is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggable(webView.getContext()));
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(setting.isLoadsImagesAutomatically());
        webSettings.setBlockNetworkImage(setting.isBlockNetworkImage());
        webSettings.setJavaScriptEnabled(setting.isJavaScriptEnabled());
        webSettings.setAllowFileAccess(setting.isAllowFileAccess());
        webSettings.setUseWideViewPort(setting.isUseWideViewPort());
        webSettings.setSupportZoom(setting.isSupportZoom());
        webView.setInitialScale(setting.getInitialScale());
        webSettings.setLoadWithOverviewMode(setting.isLoadWithOverviewMode());
        setDefaultZoom(webSettings, setting);
        webSettings.setBuiltInZoomControls(setting.isBuiltInZoomControls());
        webSettings.setPluginState(setting.isPluginState() ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(setting.isJavaScriptCanOpenWindowsAutomatically());
        // App cache is always off, whatever the setting says.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(setting.isDatabaseEnabled());
        webSettings.setDomStorageEnabled(setting.isDomStorageEnabled());
        // setCacheModel may clear cache, form data and history; it runs after the plain flags, all
        // of which are independent of it.
        setCacheModel(webSettings, setting);
        setLayoutAlgorithm(webSettings, setting);
        setDownloadListener(setting.getDownloadListener());
        String userAgent = setting.getUserAgent();
        // A non-empty custom user agent is appended, after one space, to the string the engine
        // currently reports. For example, an engine value "Mozilla/5.0 X" and a setting
        // "MyApp/1.2" give "Mozilla/5.0 X MyApp/1.2".
        if (StringUtils.isNotEmpty(userAgent)) {
            webView.getSettings().setUserAgent(String.format("%s %s", getUserAgent(), userAgent));
        }
        // The horizontal bar is set on the inner view from getView() and the vertical bar on the
        // wrapper itself. Scroll bar fading follows the vertical flag, and only when the X5
        // extension exists; it is null when the engine fell back to the system WebView.
        webView.getView().setHorizontalScrollBarEnabled(setting.isHorizontalScrollBarEnabled());
        webView.setVerticalScrollBarEnabled(setting.isVerticalScrollBarEnabled());
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(setting.isVerticalScrollBarEnabled());
        }
        // 禁止拷贝
        if (setting.isCancelCopy()) {
            // Consuming every long press by returning true prevents the text-selection and copy
            // menu from appearing.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    public void executeScript(final String script, final IJSValueCallback callback) {
        // Exceptions thrown while starting the script are logged and swallowed; in that case the
        // callback is never called.
        try {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The callback is optional; with null, the script's result is discarded.
                    if (callback != null) {
                        callback.onReceiveValue(value);
                    }
                }
            });
        } catch (Exception e) {
            LOG.info(Module.WEBVIEW, "executeScript error = [%s]", e.getMessage());
        }
    }

    @Override
    public Context getContext() {
        return webView.getContext();
    }

    @Override
    public String getCookie(String url) {
        // Uses the process-wide CookieManager, so this and the other cookie methods do not need
        // newWebView to have run.
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    @Override
    public String getWebViewProperty(String key) {
        // Returns null for any key.
        return null;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean isLoaded() {
        // Always reports false, whatever the page state is.
        return false;
    }

    @Override
    public void loadContentData(String data, String mimeType, String encoding) {
        // Loads the data with a null base URL and a null history URL, so the page has no origin to
        // resolve relative links against.
        webView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public View newWebView(Context context) {
        LOG.info(Module.WEBVIEW, "Create WebView TBS");
        // The client fields are set by instance initialisers when the wrapper is constructed, so
        // they already exist when they are attached here.
        webView = new WebView(context);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // A null X5 extension means the engine fell back to the system WebView; a warning is
        // logged, but the view is still returned and used.
        if (webView.getX5WebViewExtension() != null) {
            LOG.info(Module.WEBVIEW, "Load WebView TBS success");
        } else {
            LOG.warning(Module.WEBVIEW, "Load WebView System success");
        }
        return webView;
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        // Null when newWebView was never called; then only the base-class cleanup runs.
        if (webView != null) {
            try {
                // Clients are detached before the blank page loads, so that load sends no page
                // events to the interceptors or JS interfaces.
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.loadUrl("about:blank");
                webChromeClient.onCloseWindow(webView);
                webView.removeAllViews();
                webView.freeMemory();
                // destroy runs last, after the view is emptied. Any exception in this sequence is
                // printed and swallowed, and super.onControllerDestroy has already run.
                webView.destroy();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookie();
    }

    @Override
    public void setCookie(String name, String value) {
        setCookie(getSetting().getCookieHost(), name, value);
    }

    @Override
    public void setCookie(String url, String name, String value) {
        // The cookie string is built from name, "=", value and "; " in order; for example, name
        // "sid" and value "42" give "sid=42; ".
        String cookie = StringUtils.append(name, "=", value, "; ");
        CookieManager.getInstance().setCookie(url, cookie);
    }

    @Override
    public void setScrollIndicator(int indicator) {
        // Scroll indicators exist only from API 23; on older devices the call is skipped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setScrollIndicators(indicator);
        }
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * 定义WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // Page-finished events go to every URI interceptor first and then to every JS interface,
        // each receiving the parsed Uri.
        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            super.onPageFinished(webView, url);
            final Uri uri = Uri.parse(url);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                uriInterceptor.onPageFinished(TbsWebViewWrapper.this, uri);
            }
            for (IJSInterface jsInterface : getJSInterfaces().values()) {
                jsInterface.onPageFinished(TbsWebViewWrapper.this, uri);
            }
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
            // Page-started events follow the same order as onPageFinished: URI interceptors first,
            // then JS interfaces.
            super.onPageStarted(webView, url, bitmap);
            Uri uri = Uri.parse(url);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                uriInterceptor.onPageStarted(TbsWebViewWrapper.this, uri);
            }
            for (IJSInterface jsInterface : getJSInterfaces().values()) {
                jsInterface.onPageStarted(TbsWebViewWrapper.this, uri);
            }
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            LOG.warning(Module.WEBVIEW, "url: [%s], requestUrl: [%s], errorCode: [%s], errorMsg: [%s]",
                    TbsWebViewWrapper.this.webView.getUrl(), failingUrl, errorCode, description);
            // From API 23 this legacy overload only logs. Listeners are notified by the
            // WebResourceRequest overload below, which also filters to main-frame requests.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            Uri uri = Uri.parse(failingUrl);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                uriInterceptor.onPageError(TbsWebViewWrapper.this, uri);
            }
            for (IJSInterface jsInterface : getJSInterfaces().values()) {
                jsInterface.onPageError(TbsWebViewWrapper.this, uri);
            }
        }

        @Override
        public void onReceivedHttpError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // HTTP errors are only logged; no interceptor or JS interface is told.
            LOG.warning(Module.WEBVIEW, "url: [%s], requestUrl: [%s], reason: [%s], statusCode: [%s]",
                    webView.getUrl(), webResourceRequest.getUrl(), webResourceResponse.getReasonPhrase(),
                    webResourceResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LOG.warning(Module.WEBVIEW, "url: [%s], primaryError: [%s], sslError: [%s]", webView.getUrl(), sslError.getPrimaryError(), sslError);
            // Every SSL error cancels the load; the page never proceeds past a certificate error.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            // An empty URL returns false, so the engine loads it normally.
            if (StringUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                // The first interceptor that returns true claims the URL and stops the loop, so
                // later interceptors are not asked. With interceptors A and B, if A returns true,
                // B never sees the URL.
                if (uriInterceptor.shouldOverrideUrlLoading(TbsWebViewWrapper.this, uri)) {
                    return true;
                }
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LOG.warning(Module.WEBVIEW, "url: [%s], requestUrl: [%s], errorCode: [%s], errorMsg: [%s]",
                    TbsWebViewWrapper.this.webView.getUrl(), webResourceRequest.getUrl(), webResourceError.getErrorCode(),
                    webResourceError.getDescription());
            // Only main-frame failures reach the listeners; failed subresources such as images or
            // scripts are only logged.
            if (webResourceRequest.isForMainFrame()) {
                Uri uri = webResourceRequest.getUrl();
                for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                    uriInterceptor.onPageError(TbsWebViewWrapper.this, uri);
                }
                for (IJSInterface jsInterface : getJSInterfaces().values()) {
                    jsInterface.onPageError(TbsWebViewWrapper.this, uri);
                }
            }
        }
    };

    /**
     * 定义WebChromeClient
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        // videoView and videoCallback hold the fullscreen video between onShowCustomView and
        // onHideCustomView; both are null when no video is shown.
        private View videoView;
        private IX5WebChromeClient.CustomViewCallback videoCallback;

        @Override
        public void onHideCustomView() {
            // The callback is told that the view is gone and is then cleared, so a second hide
            // call does nothing.
            if (videoCallback != null) {
                videoCallback.onCustomViewHidden();
                videoCallback = null;
            }
            if (videoView != null) {
                // Shows the WebView again, which onShowCustomView hid.
                webView.setVisibility(View.VISIBLE);
                if (getVideoContainerFactory() != null) {
                    ViewGroup videoContainer = getVideoContainerFactory().getVideoContainer();
                    if (videoContainer != null) {
                        // If the factory or the container is null, the view was never added, so
                        // removal is skipped and only the reference is cleared.
                        videoContainer.removeView(videoView);
                    }
                }
                videoView = null;
            }
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                uriInterceptor.onProgressChanged(TbsWebViewWrapper.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
                uriInterceptor.onReceivedTitle(TbsWebViewWrapper.this, title);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            // The WebView is hidden even when no container is available; the video view is then
            // recorded but not attached anywhere.
            webView.setVisibility(View.INVISIBLE);
            if (getVideoContainerFactory() != null) {
                ViewGroup videoContainer = getVideoContainerFactory().getVideoContainer();
                if (videoContainer != null) {
                    videoContainer.addView(view);
                }
            }
            this.videoView = view;
            this.videoCallback = customViewCallback;
        }

        @Override
        @Keep
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns true only when a file chooser is configured; otherwise false tells the
            // engine this method did not handle the request. fileChooserParams is never forwarded.
            if (getFileChooser() != null) {
                getFileChooser().onShowFileChooser(new IValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uri) {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uri);
                        }
                    }
                });
                return true;
            }
            return false;
        }

        // These openFileChooser overloads are marked @Keep so code shrinking keeps them under
        // these names. Each one forwards the chosen Uri to the engine's callback only when that
        // callback is non-null.
        @Keep
        public void openFileChooser(final ValueCallback<Uri> valueCallback) {
            if (getFileChooser() != null) {
                getFileChooser().openFileChooser(new IValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(uri);
                        }
                    }
                });
            }
        }

        @Keep
        public void openFileChooser(final ValueCallback valueCallback, final String acceptType) {
            if (getFileChooser() != null) {
                getFileChooser().openFileChooser(new IValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(uri);
                        }
                    }
                }, acceptType);
            }
        }

        @Override
        @Keep
        public void openFileChooser(final ValueCallback<Uri> valueCallback, final String acceptType, final String capture) {
            // Forwards both the accept type and the capture hint to the chooser; nothing happens
            // when no chooser is configured.
            if (getFileChooser() != null) {
                getFileChooser().openFileChooser(new IValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(uri);
                        }
                    }
                }, acceptType, capture);
            }
        }
    };
}
