/*
 * Base wrapper that holds the URI interceptors, JS methods and named JS interfaces of a web view
 * and fans controller lifecycle events out to them. config builds each component class registered
 * in WebViewComponents and pushes the setting's cookies through the subclass's setCookie.
 * onControllerCreate records the event id, notifies interceptors, methods and interfaces in that
 * order, and then attaches this wrapper to methods and interfaces. onControllerDestroy detaches,
 * notifies in the same order and empties all three collections, so config has to run before create
 * for components to see the whole lifecycle.
 */
package cn.valvofen.lib.webview.component.wrapper;

import android.content.Intent;
import android.net.Uri;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.callback.IVideoContainerFactory;
import cn.valvofen.lib.webview.component.filechooser.IFileChooser;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.jsinterface.IJSInterface;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.model.WebViewSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class AbstractWebViewWrapper implements IWebViewWrapper {

    /**
     * Set only by onControllerCreate and zero until then.
     */
    private long eventId;

    /**
     * Keyed by interface name, so adding under an existing name replaces the earlier object.
     */
    private final Map<String, IJSInterface> jsInterfaceMap = new HashMap<>();
    private final List<IJSMethod> jsMethods = new ArrayList<>();
    private final List<IUriInterceptor> uriInterceptors = new ArrayList<>();
    private IVideoContainerFactory videoContainerFactory;

    private IFileChooser fileChooser;

    private WebViewSetting setting;

    /**
     * 新建JS交互接口
     */
    private void newJSInterface() {
        // Each class is built through its no-argument constructor. A class that cannot be
        // instantiated is printed and skipped, and the others are still registered.
        Map<String, Class<? extends IJSInterface>> set = WebViewComponents.getJSInterfaces();
        for (Entry<String, Class<? extends IJSInterface>> entry : set.entrySet()) {

            try {
                IJSInterface ijsi = entry.getValue().newInstance();
                addJSInterface(entry.getKey(), ijsi);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    private void newJSMethod() {
        List<Class<? extends IJSMethod>> list = WebViewComponents.getJSMethods();
        for (Class<? extends IJSMethod> clazz : list) {
            try {
                // Unlike the other two builders, failures here are logged through LOG with the
                // class name, and the instance goes straight into the list rather than through an
                // add method.
                IJSMethod method = clazz.newInstance();
                jsMethods.add(method);
            } catch (IllegalAccessException | InstantiationException e) {
                LOG.error(Module.WEBVIEW, e, "New JSMethod [%s] error", clazz.getName());
            }
        }
    }

    private void newUriInterceptor() {
        List<Class<? extends IUriInterceptor>> list = WebViewComponents.getUriInterceptors();
        for (Class<? extends IUriInterceptor> clazz : list) {
            try {
                IUriInterceptor uriInterceptor = clazz.newInstance();
                addUriInterceptor(uriInterceptor);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only JS methods and interfaces receive the wrapper reference; interceptors are never
     * attached.
     */
    private void onWebViewAttached() {
        for (IJSMethod method : jsMethods) {
            method.onWebViewAttached(this);
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onWebViewAttached(this);
        }
    }

    private void onWebViewDetached() {
        for (IJSMethod method : jsMethods) {
            method.onWebViewDetached();
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onWebViewDetached();
        }
    }

    /**
     * Every cookie goes to the single cookie host from the setting, passed as the first argument
     * of the three-argument setCookie that subclasses implement.
     */
    private void setCookies(WebViewSetting setting) {
        Map<String, String> cookies = setting.getCookies();
        for (Entry<String, String> entry : cookies.entrySet()) {
            setCookie(setting.getCookieHost(), entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void addJSInterface(String interfaceName, IJSInterface interfaceObj) {
        jsInterfaceMap.put(interfaceName, interfaceObj);
    }

    @Override
    public void addUriInterceptor(IUriInterceptor interceptor) {
        uriInterceptors.add(interceptor);
    }

    @Override
    public void config(WebViewSetting setting) {
        // Components are appended, not replaced, so calling config twice without an
        // onControllerDestroy in between adds interceptors and methods a second time. Interfaces
        // registered under the same name are replaced instead.
        this.setting = setting;

        newUriInterceptor();
        newJSInterface();
        newJSMethod();

        setCookies(setting);
    }

    @Override
    public long getEventId() {
        return this.eventId;
    }

    /**
     * Set through setFileChooser, null until then, and reachable only from subclasses.
     */
    protected IFileChooser getFileChooser() {
        return fileChooser;
    }

    @Override
    public Map<String, IJSInterface> getJSInterfaces() {
        // This getter and the other collection getters return the live collections, so a caller's
        // changes alter what later lifecycle calls reach.
        return jsInterfaceMap;
    }

    @Override
    public List<IJSMethod> getJSMethods() {
        return jsMethods;
    }

    public WebViewSetting getSetting() {
        return setting;
    }

    @Override
    public List<IUriInterceptor> getUriInterceptors() {
        return uriInterceptors;
    }

    /**
     * Set through setVideoContainerFactory and null until then.
     */
    protected IVideoContainerFactory getVideoContainerFactory() {
        return this.videoContainerFactory;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Activity results reach only the JS interfaces, not the methods or interceptors.
        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        this.eventId = eventId;
        for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
            uriInterceptor.onControllerCreate(controller, uri, eventId);
        }

        for (IJSMethod method : jsMethods) {
            method.onControllerCreate(controller, uri, eventId);
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onControllerCreate(controller, uri, eventId);
        }

        // Attach runs after every create callback, so components receive the controller before the
        // wrapper reference.
        onWebViewAttached();
    }

    @Override
    public void onControllerDestroy() {
        // Detach runs first, the reverse of create, where attach runs last.
        onWebViewDetached();
        for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
            uriInterceptor.onControllerDestroy();
        }

        for (IJSMethod method : jsMethods) {
            method.onControllerDestroy();
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onControllerDestroy();
        }

        // After this clearing, a new config call is needed to repopulate the components before the
        // next create.
        uriInterceptors.clear();
        jsMethods.clear();
        jsInterfaceMap.clear();
    }

    @Override
    public void onControllerStart(IController controller) {
        for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
            uriInterceptor.onControllerStart(controller);
        }

        for (IJSMethod method : jsMethods) {
            method.onControllerStart(controller);
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onControllerStart(controller);
        }

    }

    @Override
    public void onControllerStop(IController controller) {
        for (IUriInterceptor uriInterceptor : getUriInterceptors()) {
            uriInterceptor.onControllerStop(controller);
        }

        for (IJSMethod method : jsMethods) {
            method.onControllerStop(controller);
        }

        for (IJSInterface ui : jsInterfaceMap.values()) {
            ui.onControllerStop(controller);
        }

    }

    @Override
    public void setFileChooser(IFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public void setVideoContainerFactory(IVideoContainerFactory videoContainerFactory) {
        this.videoContainerFactory = videoContainerFactory;
    }

}
