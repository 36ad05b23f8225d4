/*
 * Sets up the app's WebView layer when the app starts, but only in the main process. It builds a
 * global settings object from the user agent, cookie host, one cookie per basic request header, a
 * density-based default zoom and a download listener. It then registers URI interceptors, named JS
 * interfaces, JS method classes, a script gate and a navigation view factory, all held by
 * WebViewComponents. The nested page manager opens web pages and the login page by passing the URL
 * and options as Intent extras to DefaultWebViewActivity. The script gate blocks JS on pages whose
 * host neither equals the H5 domain nor contains a listed word.
 */
package cn.valvofen.lib.webview.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.net.HeaderUtil;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.IWebPageManager;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.callback.IDownloadListener;
import cn.valvofen.lib.webview.component.interceptor.method.IJSMethodInterceptor;
import cn.valvofen.lib.webview.component.model.WebViewSetting;
import cn.valvofen.lib.webview.component.model.WebViewZoomDensity;
import cn.valvofen.lib.webview.core.activity.AbstractWebViewActivity;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;
import cn.valvofen.lib.webview.core.interceptor.LifeCycleInterceptor;
import cn.valvofen.lib.webview.core.interceptor.ParameterUriInterceptor;
import cn.valvofen.lib.webview.core.interceptor.StyleUriInterceptor;
import cn.valvofen.lib.webview.core.interceptor.SystemSchemaInterceptor;
import cn.valvofen.lib.webview.core.interceptor.TimeoutInterceptor;
import cn.valvofen.lib.webview.core.interceptor.WebViewLogInterceptor;
import cn.valvofen.lib.webview.core.jsinterface.alert.AlertJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.approuter.AppRouterJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.auth.AuthJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.debug.DebugJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.event.EventJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.kv.KVJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.loading.LoadingJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarBackButtonJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarRightButtonJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarTitleJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.page.PageJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.statusbar.StatusbarJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.system.AppSystemJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.system.CalendarJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.toast.ToastJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.videoplayer.VideoPlayerJSInterface;
import cn.valvofen.lib.webview.core.jsmethod.AlertJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.AppStatusbarJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.AppSystemJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.AppWebViewJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.CalendarJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.EventJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.LoadingJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.NavbarJSMethod;
import cn.valvofen.lib.webview.core.jsmethod.PageJSMethod;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Published to the router as an INodeExtension, so the container can discover it and call onCreate
 * without a direct reference.
 */
@RouterService(interfaces = INodeExtension.class)
public class WebViewNodeExtension extends SimpleNodeExtension {

    /**
     * 设置WebView全局配置
     */
    private void configWebView() {
        // 构造WebViewSetting实例
        WebViewSetting.Builder settingBuilder = new WebViewSetting.Builder();
        // User agent and cookie host come from DomainManager when this runs, so later changes
        // there do not reach the settings built here.
        settingBuilder.userAgent(DomainManager.getUserAgent())
                .cookieHost(DomainManager.getCookieDomain())
                .downloadListener(new DefaultIDownloadListener());
        // Cookies and zoom are added to the builder before build(), because init receives only the
        // finished settings.
        setCookies(settingBuilder);
        setDefaultZoom(settingBuilder);
        // The settings and the page manager are handed over together, and every other class here
        // reaches the manager through WebViewComponents.getWebPageManager().
        WebViewComponents.init(settingBuilder.build(), new DefaultWebPageManager());
    }

    /**
     * 注册webview组件
     */
    private void registerComponents() {
        // 注入URL拦截器
        WebViewComponents.addUriInterceptor(WebViewLogInterceptor.class);
        // Each interceptor is registered as a class rather than an instance, one call per class,
        // in the order listed.
        WebViewComponents.addUriInterceptor(StyleUriInterceptor.class);
        WebViewComponents.addUriInterceptor(LifeCycleInterceptor.class);
        WebViewComponents.addUriInterceptor(TimeoutInterceptor.class);
        WebViewComponents.addUriInterceptor(SystemSchemaInterceptor.class);
        WebViewComponents.addUriInterceptor(ParameterUriInterceptor.class);

        // 注入JSInterface
        WebViewComponents.addJSInterface("navbar", NavbarJSInterface.class);
        // Each JS interface class is registered under the string name on its line.
        WebViewComponents.addJSInterface("navbar_title", NavbarTitleJSInterface.class);
        WebViewComponents.addJSInterface("navbar_back_button", NavbarBackButtonJSInterface.class);
        WebViewComponents.addJSInterface("navbar_right_button", NavbarRightButtonJSInterface.class);
        WebViewComponents.addJSInterface("page", PageJSInterface.class);
        WebViewComponents.addJSInterface("appStatusbar", StatusbarJSInterface.class);
        WebViewComponents.addJSInterface("appSystem", AppSystemJSInterface.class);
        WebViewComponents.addJSInterface("eventBus", EventJSInterface.class);
        WebViewComponents.addJSInterface("toast", ToastJSInterface.class);
        WebViewComponents.addJSInterface("auth", AuthJSInterface.class);
        WebViewComponents.addJSInterface("appVideoPlayer", VideoPlayerJSInterface.class);
        WebViewComponents.addJSInterface("appDebug", DebugJSInterface.class);
        WebViewComponents.addJSInterface("appLoading", LoadingJSInterface.class);
        WebViewComponents.addJSInterface("appKV", KVJSInterface.class);
        WebViewComponents.addJSInterface("appAlert", AlertJSInterface.class);
        WebViewComponents.addJSInterface("appCalendar", CalendarJSInterface.class);
        WebViewComponents.addJSInterface("appRouter", AppRouterJSInterface.class);

        // 注入JS Method扩展接口
        WebViewComponents.addJSMethod(NavbarJSMethod.class);
        // JS method classes are registered by class alone, with no name.
        WebViewComponents.addJSMethod(EventJSMethod.class);
        WebViewComponents.addJSMethod(PageJSMethod.class);
        WebViewComponents.addJSMethod(LoadingJSMethod.class);
        WebViewComponents.addJSMethod(AlertJSMethod.class);
        WebViewComponents.addJSMethod(CalendarJSMethod.class);
        WebViewComponents.addJSMethod(AppSystemJSMethod.class);
        WebViewComponents.addJSMethod(AppStatusbarJSMethod.class);
        WebViewComponents.addJSMethod(AppWebViewJSMethod.class);

        // 注入JS执行拦截器，只向H5域名的页面执行JS
        WebViewComponents.addJSMethodInterceptor(new DefaultJSMethodInterceptor());
    }

    /**
     * 设置Cookie
     */
    private void setCookies(WebViewSetting.Builder settingBuilder) {
        // Every basic request header becomes a cookie with the same name and value, so a header
        // added to HeaderUtil also shows up as a WebView cookie.
        Map<String, String> headers = HeaderUtil.getBasicHeaders(ContextFactory.getContext());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            settingBuilder.cookie(header.getKey(), header.getValue());
        }
    }

    /**
     * 设置Zoom
     */
    private void setDefaultZoom(WebViewSetting.Builder settingBuilder) {
        // The current activity's display is measured when there is one; otherwise the application
        // resources' metrics are used, so this also works before any activity exists.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
        } else {
            metrics = ContextFactory.getContext().getResources().getDisplayMetrics();
        }
        // Only the exact constants below are matched; any other value takes the final else, so a
        // 480 dpi (XXHIGH) screen gets MEDIUM while a 320 dpi (XHIGH) screen gets FAR.
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settingBuilder.defaultZoom(WebViewZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settingBuilder.defaultZoom(WebViewZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settingBuilder.defaultZoom(WebViewZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settingBuilder.defaultZoom(WebViewZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settingBuilder.defaultZoom(WebViewZoomDensity.FAR);
        } else {
            settingBuilder.defaultZoom(WebViewZoomDensity.MEDIUM);
        }
    }

    /**
     * Runs once for each process; every step after the check is skipped outside the main process.
     */
    @Override
    public void onCreate(Application application, String processName,
                         boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        // The two timestamps bracket configuration, registration and the view factory, and their
        // difference in milliseconds is logged as the start-up cost.
        LOG.info(Module.WEBVIEW, "WebViewNode begin initialization");
        long t1 = System.currentTimeMillis();
        // WebView全局配置
        this.configWebView();

        // 注入组件
        this.registerComponents();

        // 设置导航栏实例创建工厂
        WebViewComponents.setViewFactory(new WebNavigationViewFactory());

        long t2 = System.currentTimeMillis();
        LOG.info(Module.WEBVIEW, "WebViewNode complete initialization, it takes [%s] MS", String.valueOf(t2 - t1));
    }

    /**
     * web页面管理实例，用于控制AbstractWebViewActivity
     */
    private static class DefaultWebPageManager implements IWebPageManager {

        /**
         * Returns null for any activity that is not an AbstractWebViewActivity, so callers must
         * handle null.
         */
        @Override
        public String getCurrentUrl(Activity activity) {
            if (activity instanceof AbstractWebViewActivity) {
                AbstractWebViewActivity webActivity = (AbstractWebViewActivity) activity;
                return webActivity.getCurrentUrl();
            }
            return null;
        }

        @Override
        public void gotoLoginPage(String url, String postParams) {
            // With no foreground activity, or a non-web one, the current URL cannot be read, so it
            // goes straight to the login page.
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity == null || !WebViewComponents.getWebPageManager().isWebViewActivity(activity)) {
                LOG.info(Module.NETWORK, "Goto login page");
                // All open activities are finished before the login page starts, so the login page
                // is left as the only page.
                AppManager.getAppManager().finishAllActivity();
                // Uses the four-argument newPage with the application context: the original url
                // goes into the "type" extra and postParams into "id", and FLAG_ACTIVITY_NEW_TASK
                // is added because the context is not an Activity.
                WebViewComponents.getWebPageManager().newPage(ContextFactory.getContext(), DomainManager.getH5LoginUrl(), url, postParams);

            } else {
                String currentUrl = WebViewComponents.getWebPageManager().getCurrentUrl(activity);
                // If the web page on screen is already a login URL, nothing is opened, which keeps
                // repeated calls from stacking login pages.
                if (currentUrl != null && DomainManager.isLoginUrl(currentUrl)) {
                    LOG.warning(Module.NETWORK, "Currently is the login page");
                } else {
                    LOG.info(Module.NETWORK, "Goto login page");
                    AppManager.getAppManager().finishAllActivity();
                    WebViewComponents.getWebPageManager().newPage(ContextFactory.getContext(), DomainManager.getH5LoginUrl(), url, postParams);
                }
            }
            // The token is updated on every path, including when no login page is opened.
            AuthManager.updateToken("");
        }

        /**
         * 判断当前页面是不是WEB容器页面
         */
        @Override
        public boolean isWebViewActivity(Activity activity) {
            if (activity instanceof AbstractWebViewActivity) {
                return true;
            }
            return false;
        }

        /**
         * 打开WEB页面
         */
        @Override
        public void newPage(Context context, String url) {
            // A plain GET page whose only extra is the URL.
            Intent intent = new Intent(context, DefaultWebViewActivity.class);
            intent.putExtra("url", url);
            this.pushPage(context, intent, url);
        }

        @Override
        public void newPagePostUrl(Context context, String url, String postParams, String pageName){
            // Marks the page as a POST load; the body and the page title travel as the
            // "postParams" and "title" extras.
            Intent intent = new Intent(context, DefaultWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("postParams", postParams);
            intent.putExtra("isPostUrl", true);
            intent.putExtra("title", pageName);
            this.pushPage(context, intent, url);
        }
        /**
         * 打开WEB页面
         */
        @Override
        public void newPage(Context context, String url, String backUrl, String loginMark) {
            // Unlike the other openers, this one skips pushPage, so it never suppresses the
            // transition animation.
            Intent intent = new Intent(context, DefaultWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", backUrl);
            intent.putExtra("id", loginMark);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * 打开新页面
         */
        private void pushPage(Context context, Intent intent, String url) {
            // Only the exact string "false" for "animated" turns the animation off; null or any
            // other value keeps the default transition.
            String animate = StringUtils.findText(url, "animated");
            boolean showAnimate = !"false".equals(animate);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // overridePendingTransition(0, 0) has to come right after startActivity and needs an
            // Activity, so a non-Activity context always gets the default animation.
            if (showAnimate == false && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0,0);
            }
        }
    }

    /**
     * 下载监听
     */
    private static class DefaultIDownloadListener implements IDownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The URL is logged with its MIME type and length, then handed to the external browser
            // through IntentUtils rather than downloaded inside the WebView.
            LOG.info(Module.WEBVIEW, "Download url: [%s], mimetype: [%s], contentLength: [%s]", url, mimetype, contentLength);
            if (url.endsWith(".apk")) {
                IntentUtils.openBrowser(ContextFactory.getContext(), url, true);
            }else {
                IntentUtils.openBrowser(ContextFactory.getContext(), url, true);
            }
        }

    }

    /**
     * 默认js拦截
     */
    public static class DefaultJSMethodInterceptor implements IJSMethodInterceptor {

        /**
         * Host keywords that bypass the exact H5-domain check; a host passes if it contains any of
         * them as a substring.
         */
        private final List<String> h5DomainWordWhiteList = new ArrayList<>();

        /**
         * 允许执行JS的domain包含的关键字白名单
         */
        public void addH5DomainWord(String h5DomainWord){
            // Duplicates are kept, and the list is read on every canExecuteScript call.
            h5DomainWordWhiteList.add(h5DomainWord);
        }

        /**
         * H5内置的JS执行环境,必须和H5的域名一致
         */
        @Override
        public boolean canExecuteScript(Uri uri, String jsMethod) {
            // A null URI or a URI with no host is allowed, so only pages with a known host are
            // ever checked.
            if (uri == null) {
                return true;
            }
            String host = uri.getHost();
            String h5Domain = DomainManager.getH5Domain();
            if (host == null) {
                return true;
            }
            // Keywords are checked before the domain, so with the word "example" the host
            // "cdn.example.org" passes even when the H5 domain differs.
            for (String domainWord : h5DomainWordWhiteList) {
                if (host.contains(domainWord)) {
                    return true;
                }
            }
            // Exact string equality: "m.h5.com" does not match an H5 domain of "h5.com", and no
            // case folding is done.
            if (!host.equals(h5Domain)) {
                LOG.warning(Module.WEBVIEW, "JS was intercepted, h5Domain = %s, sourceURL = %s, js = %s", h5Domain, uri, jsMethod);
                return false;
            }
            return true;
        }


    }


}
