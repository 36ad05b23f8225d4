/*
 * Base JavaScript interface that holds its controller and web view through weak references, so it
 * never keeps them alive. It also stores the source URL and event id from onControllerCreate.
 * Subclasses use its helpers to find a bound JS method or a controller view by class, to run work
 * on the main thread, and to debounce repeated click actions. The lookups return nothing until the
 * controller is created and the web view attached. Detaching only raises a flag that subclasses
 * can check.
 */
package cn.valvofen.lib.webview.component.jsinterface;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.ThreadUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.core.IView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple Javascript interface
 */
public class SimpleJSInterface implements IJSInterface {

    private WeakReference<IController> weakController;
    private WeakReference<IWebViewWrapper> weakWebView;
    private Uri sourceURL;
    private long eventId;
    /**
     * Volatile so that a write made on one thread is seen by reads on another.
     */
    private volatile boolean webViewDetached = false;
    /**
     * Per-action flag; an absent entry means the action is enabled.
     */
    private Map<String, Boolean> clickEnableStatus = new HashMap<>();

    /**
     * Debounces by action name: the first call blocks the action and schedules re-enabling on the
     * main handler 2000 ms later. For example, "share" returns true at 0 ms, returns false with a
     * warning at 500 ms, and returns true again once the 2000 ms have passed.
     */
    protected boolean canPerformClickAction(final String action) {
        Boolean enable = clickEnableStatus.get(action);
        if (enable == null) {
            enable = true;
        }
        if (!enable) {
            LOG.warning(Module.WEBVIEW, "Can not click repeatedly, action: [%s]", action);
            return false;
        } else {
            // block the action until the delayed re-enable runs
            clickEnableStatus.put(action, false);
            ContextFactory.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnableStatus.put(action, true);
                }
            }, 2000);
            return true;
        }
    }

    /**
     * Runs the task at once when already on the main thread, keeping its order with the caller's
     * work; otherwise posts it to the main handler to run later.
     */
    protected void execute(Runnable run) {
        if (ThreadUtils.isMainThread()) {
            run.run();
        } else {
            ContextFactory.getMainHandler().post(run);
        }
    }

    /**
     * Get target {@see IJSMethod} instance from {@see IWebViewWrapper}
     */
    @SuppressWarnings("unchecked")
    protected <T extends IJSMethod> T findJSMethod(Class<T> jsMethodClass) {
        // The same first-match scan as the interceptor's lookup, applied to the currently attached
        // web view; null when none is attached or it has been collected.
        IWebViewWrapper webView = getWebView();
        if (webView != null) {
            for (IJSMethod jsMethod : webView.getJSMethods()) {
                if (jsMethod.getClass().equals(jsMethodClass) || jsMethodClass.isAssignableFrom(jsMethod.getClass())) {
                    return (T) jsMethod;
                }
            }
        }
        return null;
    }

    /**
     * Get target {@see IView} instance from {@see IController}
     */
    @SuppressWarnings("unchecked")
    protected <T extends IView> T findView(Class<T> viewClass) {
        if (weakController != null) {
            IController controller = weakController.get();
            if (controller != null) {
                for (IView view : controller.getViews()) {
                    if (view.getClass().equals(viewClass) || viewClass.isAssignableFrom(view.getClass())) {
                        return (T) view;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null when the controller is unset or already garbage collected.
     */
    protected FragmentActivity getActivity() {
        IController controller = getController();
        if (controller != null) {
            return controller.getActivity();
        }
        return null;
    }

    /**
     * Get {@link IController} instance
     */
    protected IController getController() {
        return weakController != null ? weakController.get() : null;
    }

    protected long getEventId() {
        return eventId;
    }

    /**
     * Get source URL passed when the controller was created
     */
    public Uri getSourceURL() {
        return sourceURL;
    }

    /**
     * Get {@see IWebViewWrapper} instance
     */
    protected IWebViewWrapper getWebView() {
        return weakWebView != null ? weakWebView.get() : null;
    }

    protected boolean isWebViewDetached() {
        return webViewDetached;
    }

    @Override
    public void onControllerCreate(IController controller, Uri sourceURL, long eventId) {
        this.weakController = new WeakReference<>(controller);
        this.sourceURL = sourceURL;
        this.eventId = eventId;
    }

    @Override
    public void onControllerStart(IController controller) {
    }

    @Override
    public void onControllerStop(IController controller) {
    }

    @Override
    public void onControllerDestroy() {
    }

    @Override
    public void onWebViewAttached(IWebViewWrapper webView) {
        this.weakWebView = new WeakReference<>(webView);
        // Re-attaching clears any detached flag set earlier.
        this.webViewDetached = false;
    }

    @Override
    public void onWebViewDetached() {
        // The weak reference is kept, so getWebView may still return the old wrapper; check
        // isWebViewDetached before using it.
        this.webViewDetached = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageStarted(IWebViewWrapper webView, Uri url) {
    }

    @Override
    public void onPageFinished(IWebViewWrapper webView, Uri url) {
    }

    @Override
    public void onPageError(IWebViewWrapper webView, Uri url) {
    }

}
