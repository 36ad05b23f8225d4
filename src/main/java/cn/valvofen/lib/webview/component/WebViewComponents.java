/*
 * Process-wide static registry for web view components. Callers register URI interceptor classes,
 * JS method classes, named JS interface classes, JS method interceptor instances and main class
 * names through the add methods. The getters hand back these same collections, so later
 * registrations are visible to anyone already holding them. init stores the setting and the page
 * manager, and setViewFactory stores the view factory; until they are called, those getters return
 * null. The lists keep registration order and accept duplicates.
 */
package cn.valvofen.lib.webview.component;

import cn.valvofen.lib.webview.component.interceptor.method.IJSMethodInterceptor;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.jsinterface.IJSInterface;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.model.WebViewSetting;
import cn.valvofen.lib.widget.navigationbar.core.IViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewComponents {

    private static final List<Class<? extends IUriInterceptor>> URI_INTERCEPTORS = new ArrayList<>();
    private static final List<Class<? extends IJSMethod>> JS_METHODS = new ArrayList<>();
    /**
     * Keyed by interface name; adding a second class under an existing name replaces the first.
     */
    private static final Map<String, Class<? extends IJSInterface>> JS_INTERFACES = new HashMap<>();
    private static final List<IJSMethodInterceptor> JS_METHOD_INTERCEPTORS = new ArrayList<>();
    private static final List<String> mainClassNames = new ArrayList<>();
    private static WebViewSetting setting;
    private static IViewFactory viewFactory;
    private static IWebPageManager webPageManager;

    public static <T extends IJSInterface> void addJSInterface(String name, Class<T> jsInterface) {
        JS_INTERFACES.put(name, jsInterface);
    }

    public static <T extends IJSMethod> void addJSMethod(Class<T> jsMethodClass) {
        JS_METHODS.add(jsMethodClass);
    }

    public static void addJSMethodInterceptor(IJSMethodInterceptor interceptor) {
        JS_METHOD_INTERCEPTORS.add(interceptor);
    }

    public static void addMainClassName(String className) {
        mainClassNames.add(className);
    }

    public static <T extends IUriInterceptor> void addUriInterceptor(Class<T> uriInterceptor) {
        URI_INTERCEPTORS.add(uriInterceptor);
    }

    /**
     * Returns the live map rather than a copy, so changes the caller makes alter the registry
     * itself.
     */
    public static Map<String, Class<? extends IJSInterface>> getJSInterfaces() {
        return JS_INTERFACES;
    }

    public static List<IJSMethodInterceptor> getJSMethodInterceptors() {
        return JS_METHOD_INTERCEPTORS;
    }

    public static List<Class<? extends IJSMethod>> getJSMethods() {
        return JS_METHODS;
    }

    public static List<String> getMainClassNames() {
        return mainClassNames;
    }

    public static WebViewSetting getSetting() {
        return setting;
    }

    public static List<Class<? extends IUriInterceptor>> getUriInterceptors() {
        return URI_INTERCEPTORS;
    }

    public static IViewFactory getViewFactory() {
        return viewFactory;
    }

    public static IWebPageManager getWebPageManager() {
        return webPageManager;
    }

    /**
     * Each call replaces both values, and passing null clears them.
     */
    public static void init(WebViewSetting setting, IWebPageManager webPageManager) {
        WebViewComponents.setting = setting;
        WebViewComponents.webPageManager = webPageManager;
    }

    public static void setViewFactory(IViewFactory viewFactory) {
        WebViewComponents.viewFactory = viewFactory;
    }

}
