/*
 * Holds WebView configuration values that are fixed once built. The nested Builder starts from its
 * own defaults, and each chained method changes one value and returns the same Builder. build()
 * passes the Builder to the constructor, which copies every value across. The class offers only
 * getters, so a built instance changes only through the cookie map it shares with its Builder.
 * getCookies hands out a copy, so callers can edit the returned map without touching the setting.
 */
package cn.valvofen.lib.webview.component.model;

import cn.valvofen.lib.webview.component.callback.IDownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView实例配置项.
 *
 *
 */
public class WebViewSetting {

    /** 是否在WebView中加载图片 */
    private boolean loadsImagesAutomatically;

    /** 是否阻止加载网络图片 */
    private boolean blockNetworkImage;

    /** WebView实例是否支持JavaScript */
    private boolean javaScriptEnabled;

    /** WebView实例是否支持访问文件系统 */
    private boolean allowFileAccess;

    /** 是否以 viewport 作用域方式展示Web页面 */
    private boolean useWideViewPort;

    /** 是否支持页面缩放 */
    private boolean supportZoom;

    /** 页面的初始比例 */
    private int initialScale;

    /** 页面是否以概览(overview)模式加载 */
    private boolean loadWithOverviewMode;

    /** 初始页面缩放比例 */
    private WebViewZoomDensity defaultZoom;

    /** 是否启用WebView内置的缩放控件 */
    private boolean builtInZoomControls;

    /** 是否支持plug-in，如Video */
    private boolean pluginState;

    /** Javascript窗口是否能自动被打开 */
    private boolean javaScriptCanOpenWindowsAutomatically;

    /** 是否开启数据库（Database） */
    private boolean databaseEnabled;

    /** 是否开启 Local Storage */
    private boolean domStorageEnabled;

    /** 是否用户手势（point、click、keypress）才能播放视频或语音 */
    private boolean mediaPlaybackRequiresUserGesture;

    /** 是否显示缩放控制按钮 */
    private boolean displayZoomControls;

    /** WebView缓存的使用形式 */
    private WebViewCacheModel cacheModel;

    /** WebView排版引擎的算法 */
    private WebViewLayoutAlgorithm layoutAlgorithm;

    /** 文件下载监听器 */
    private IDownloadListener downloadListener;

    /** 用户UserAgent */
    private String userAgent;

    /** 用户自定义Cookie(key/value) */
    private Map<String, String> cookies;

    /** Cookie域名 */
    private String cookieHost;

    /** 是否显示水平滚动条 */
    private boolean horizontalScrollBarEnabled;

    /** 是否显示垂直滚动条 */
    private boolean verticalScrollBarEnabled;

    /** 是否禁用复制操作 */
    private boolean cancelCopy;

    /**
     * Copies each Builder field one for one. Scalar and enum values are fixed here, but cookies is
     * the Builder's own map, so cookie() calls made on the same Builder after build() show up in
     * this instance and in every other instance built from it.
     */
    public WebViewSetting(WebViewSetting.Builder builder) {

        loadsImagesAutomatically = builder.loadsImagesAutomatically;
        blockNetworkImage = builder.blockNetworkImage;
        javaScriptEnabled = builder.javaScriptEnabled;
        allowFileAccess = builder.allowFileAccess;
        useWideViewPort = builder.useWideViewPort;
        supportZoom = builder.supportZoom;
        initialScale = builder.initialScale;
        loadWithOverviewMode = builder.loadWithOverviewMode;
        defaultZoom = builder.defaultZoom;
        builtInZoomControls = builder.builtInZoomControls;
        pluginState = builder.pluginState;
        javaScriptCanOpenWindowsAutomatically = builder.javaScriptCanOpenWindowsAutomatically;
        databaseEnabled = builder.databaseEnabled;
        domStorageEnabled = builder.domStorageEnabled;
        mediaPlaybackRequiresUserGesture = builder.mediaPlaybackRequiresUserGesture;
        displayZoomControls = builder.displayZoomControls;
        cacheModel = builder.cacheModel;
        layoutAlgorithm = builder.layoutAlgorithm;
        downloadListener = builder.downloadListener;
        userAgent = builder.userAgent;
        cookies = builder.cookies;
        cookieHost = builder.cookieHost;
        horizontalScrollBarEnabled = builder.horizontalScrollBarEnabled;
        verticalScrollBarEnabled = builder.verticalScrollBarEnabled;
        cancelCopy = builder.cancelCopy;
    }

    /**
     * LOAD_DEFAULT unless the Builder was given another value; null if cacheModel(null) was
     * called.
     */
    public WebViewCacheModel getCacheModel() {

        return cacheModel;
    }

    /**
     * Null unless cookieHost was set on the Builder.
     */
    public String getCookieHost() {

        return cookieHost;
    }

    /**
     * Returns a fresh HashMap on each call, so edits by the caller never reach the stored cookies.
     * The stored map is never null because the Builder always creates it. An empty map means
     * cookie() was never called.
     */
    public Map<String, String> getCookies() {

        return new HashMap<>(cookies);
    }

    /**
     * Null unless defaultZoom was set, since the Builder gives it no default.
     */
    public WebViewZoomDensity getDefaultZoom() {

        return defaultZoom;
    }

    /**
     * Null unless a listener was passed to the Builder.
     */
    public IDownloadListener getDownloadListener() {

        return downloadListener;
    }

    /**
     * 0 by default, the Builder's starting value.
     */
    public int getInitialScale() 
	{
	        return initialScale;
	    }

    /**
     * NARROW_COLUMNS by default.
     */
    public WebViewLayoutAlgorithm getLayoutAlgorithm() {

        return layoutAlgorithm;
    }

    /**
     * Null unless userAgent was set on the Builder.
     */
    public String getUserAgent() {

        return userAgent;
    }

    public boolean isAllowFileAccess() {

        return allowFileAccess;
    }

    public boolean isBlockNetworkImage() {

        return blockNetworkImage;
    }

    public boolean isBuiltInZoomControls() {

        return builtInZoomControls;
    }

    public boolean isCancelCopy() {

        return cancelCopy;
    }

    public boolean isDatabaseEnabled() {

        return databaseEnabled;
    }

    public boolean isDisplayZoomControls() {

        return displayZoomControls;
    }

    public boolean isDomStorageEnabled() {

        return domStorageEnabled;
    }

    public boolean isHorizontalScrollBarEnabled() {

        return horizontalScrollBarEnabled;
    }

    public boolean isJavaScriptCanOpenWindowsAutomatically() {

        return javaScriptCanOpenWindowsAutomatically;
    }

    public boolean isJavaScriptEnabled() {

        return javaScriptEnabled;
    }

    public boolean isLoadWithOverviewMode() {

        return loadWithOverviewMode;
    }

    public boolean isLoadsImagesAutomatically() {

        return loadsImagesAutomatically;
    }

    public boolean isMediaPlaybackRequiresUserGesture() {

        return mediaPlaybackRequiresUserGesture;
    }

    public boolean isPluginState() {

        return pluginState;
    }

    public boolean isSupportZoom() {

        return supportZoom;
    }

    public boolean isUseWideViewPort() {

        return useWideViewPort;
    }

    public boolean isVerticalScrollBarEnabled() {

        return verticalScrollBarEnabled;
    }

    /**
     * Mutable builder. Each field below starts at the value a WebViewSetting gets when that setter
     * is never called, and each setter stores its argument unchecked and returns this for
     * chaining.
     */
    public static class Builder {

        /**
         * These default to true: image loading, JavaScript, file access, wide viewport, zoom,
         * overview mode, built-in zoom controls, plug-ins, automatic window opening, database, DOM
         * storage and user-gesture media. These default to false: blocking network images,
         * displaying zoom controls, both scroll bars and cancelCopy.
         */
        private boolean loadsImagesAutomatically = true;

        private boolean blockNetworkImage = false;

        private boolean javaScriptEnabled = true;

        private boolean allowFileAccess = true;

        private boolean useWideViewPort = true;

        private boolean supportZoom = true;

        private int initialScale = 0;

        private boolean loadWithOverviewMode = true;

        /**
         * No default: stays null until defaultZoom is called.
         */
        private WebViewZoomDensity defaultZoom;

        private boolean builtInZoomControls = true;

        private boolean pluginState = true;

        private boolean javaScriptCanOpenWindowsAutomatically = true;

        private boolean databaseEnabled = true;

        private boolean domStorageEnabled = true;

        private boolean mediaPlaybackRequiresUserGesture = true;

        private boolean displayZoomControls = false;

        private WebViewCacheModel cacheModel = WebViewCacheModel.LOAD_DEFAULT;

        private WebViewLayoutAlgorithm layoutAlgorithm = WebViewLayoutAlgorithm.NARROW_COLUMNS;

        /**
         * downloadListener, userAgent and cookieHost have no default and stay null until set.
         */
        private IDownloadListener downloadListener;

        private String userAgent;

        /**
         * Created once and never replaced, so every WebViewSetting built from this Builder holds
         * this same map.
         */
        private Map<String, String> cookies = new HashMap<>();

        private String cookieHost;

        private boolean horizontalScrollBarEnabled = false;

        private boolean verticalScrollBarEnabled = false;

        private boolean cancelCopy = false;

        /**
         * Takes no arguments; every value comes from the field defaults above.
         */
        public Builder() {

        }

        /**
         * Like every setter here, this overwrites the previous value, so the last call before
         * build() wins.
         */
        public Builder allowFileAccess(boolean allowFileAccess) {

            this.allowFileAccess = allowFileAccess;
            return this;
        }

        public Builder blockNetworkImage(boolean blockNetworkImage) {

            this.blockNetworkImage = blockNetworkImage;
            return this;
        }

        /**
         * Can be called more than once. Each call yields a new instance with the current scalar
         * values, and all of those instances share the cookie map.
         */
        public WebViewSetting build() {

            return new WebViewSetting(this);
        }

        public Builder builtInZoomControls(boolean builtInZoomControls) {

            this.builtInZoomControls = builtInZoomControls;
            return this;
        }

        /**
         * A null argument is stored as is and replaces LOAD_DEFAULT.
         */
        public Builder cacheModel(WebViewCacheModel cacheModel) {

            this.cacheModel = cacheModel;
            return this;
        }

        public Builder cancelCopy(boolean cancelCopy) {

            this.cancelCopy = cancelCopy;
            return this;
        }

        /**
         * Adds to the map rather than replacing it, and a repeated key overwrites the earlier
         * value. The map is shared with built settings, so the change also appears in settings
         * already built.
         */
        public Builder cookie(String key, String value) {

            this.cookies.put(key, value);
            return this;
        }

        public Builder cookieHost(String cookieHost) {

            this.cookieHost = cookieHost;
            return this;
        }

        public Builder databaseEnabled(boolean databaseEnabled) {

            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder defaultZoom(WebViewZoomDensity defaultZoom) {

            this.defaultZoom = defaultZoom;
            return this;
        }

        public Builder displayZoomControls(boolean displayZoomControls) {

            this.displayZoomControls = displayZoomControls;
            return this;
        }

        public Builder domStorageEnabled(boolean domStorageEnabled) {

            this.domStorageEnabled = domStorageEnabled;
            return this;
        }

        public Builder downloadListener(IDownloadListener downloadListener) {

            this.downloadListener = downloadListener;
            return this;
        }

        public Builder horizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {

            this.horizontalScrollBarEnabled = horizontalScrollBarEnabled;
            return this;
        }

        /**
         * Stored unchecked, so any int, including a negative one, is kept.
         */
        public Builder initialScale(int initialScale) {

            this.initialScale = initialScale;
            return this;
        }

        public Builder javaScriptCanOpenWindowsAutomatically(
                boolean javaScriptCanOpenWindowsAutomatically) {

            this.javaScriptCanOpenWindowsAutomatically = javaScriptCanOpenWindowsAutomatically;
            return this;
        }

        public Builder javaScriptEnabled(boolean javaScriptEnabled) {

            this.javaScriptEnabled = javaScriptEnabled;
            return this;
        }

        /**
         * A null argument replaces NARROW_COLUMNS, just as cacheModel(null) replaces its default.
         */
        public Builder layoutAlgorithm(WebViewLayoutAlgorithm layoutAlgorithm) {

            this.layoutAlgorithm = layoutAlgorithm;
            return this;
        }

        public Builder loadWithOverviewMode(boolean loadWithOverviewMode) {

            this.loadWithOverviewMode = loadWithOverviewMode;
            return this;
        }

        public Builder loadsImagesAutomatically(boolean loadsImagesAutomatically) {

            this.loadsImagesAutomatically = loadsImagesAutomatically;
            return this;
        }

        public Builder mediaPlaybackRequiresUserGesture(
                boolean mediaPlaybackRequiresUserGesture) {

            this.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture;
            return this;
        }

        public Builder pluginState(boolean pluginState) {

            this.pluginState = pluginState;
            return this;
        }

        public Builder supportZoom(boolean supportZoom) {

            this.supportZoom = supportZoom;
            return this;
        }

        public Builder useWideViewPort(boolean useWideViewPort) {

            this.useWideViewPort = useWideViewPort;
            return this;
        }

        public Builder userAgent(String userAgent) {

            this.userAgent = userAgent;
            return this;
        }

        public Builder verticalScrollBarEnabled(boolean verticalScrollBarEnabled) {

            this.verticalScrollBarEnabled = verticalScrollBarEnabled;
            return this;
        }
    }
}
