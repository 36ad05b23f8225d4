/*
 * Base implementation of IJSMethod that remembers the controller, source URI, event id and WebView
 * handed to it by lifecycle callbacks. It holds the controller and the WebView only by weak
 * reference, so it never keeps them alive. Subclasses read these back through the protected
 * getters and call executeScript. That method formats a script, guards its function call with an
 * existence check, asks each registered IJSMethodInterceptor for permission and runs the script on
 * the main thread. The getters return null until onControllerCreate and onWebViewAttached have
 * run; the other lifecycle hooks do nothing here.
 */
package cn.valvofen.lib.webview.component.jsmethod;

import android.net.Uri;
import android.view.KeyEvent;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.ThreadUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.interceptor.method.IJSMethodInterceptor;
import cn.valvofen.lib.webview.component.jsinterface.IJSValueCallback;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.core.IView;

import java.lang.ref.WeakReference;

/**
 * JS方法调用时的业务实现类.
 *
 *
 */
public class SimpleJSMethod implements IJSMethod {

    /**
     * Set only by onControllerCreate; it stays 0 until then.
     */
    private long eventId;

    /**
     * Source URI passed to every interceptor check in executeScript; null until
     * onControllerCreate.
     */
    private Uri sourceURL;

    /**
     * Weak so this object does not keep the controller alive; null until onControllerCreate, and
     * the controller it points to may be collected later.
     */
    private WeakReference<IController> weakController;

    /**
     * Weak for the same reason as weakController; set by onWebViewAttached and never cleared by
     * this class.
     */
    private WeakReference<IWebViewWrapper> weakWebView;

    /**
     * Replaces any earlier controller, URI and event id, so a second call rebinds this method to
     * the new controller.
     */
    @Override
    public void onControllerCreate(IController controller, Uri sourceURL, long eventId) {

        this.weakController = new WeakReference<>(controller);
        this.eventId = eventId;
        this.sourceURL = sourceURL;
    }

    @Override
    public void onControllerDestroy() {

    }

    @Override
    public void onControllerStart(IController controller) {

    }

    @Override
    public void onControllerStop(IController controller) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public void onWebViewAttached(IWebViewWrapper webView) {

        this.weakWebView = new WeakReference<>(webView);
    }

    /**
     * Leaves weakWebView in place, so getWebView can still return the old wrapper until it is
     * garbage collected.
     */
    @Override
    public void onWebViewDetached() {

    }

    /**
     * 在主线程执行Runnable.
     *
     * @param runnable 待执行的Runnable
     */
    private void execute(Runnable runnable) {

        // On the main thread the script runs inline, before executeScript returns; from any other
        // thread it is posted to the main handler and runs after the caller has moved on.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ContextFactory.getMainHandler().post(runnable);
        }
    }

    /**
     * 从Javascript运行环境中执行脚本.
     *
     * @param callback 回调方法
     * @param jsFormat javascript可执行脚本
     * @param args javascript参数
     */
    protected void executeScript(
            final IJSValueCallback callback, final String jsFormat, final Object... args) {

        // The WebView is read once here and held strongly by the runnable, so it cannot be
        // collected before the posted script runs. When no WebView is bound, nothing runs and the
        // callback is never invoked.
        final IWebViewWrapper webView = getWebView();
        if (webView != null) {
            execute(
                    new Runnable() {

                        @Override
                        public void run() {

                            // Formatting happens inside the runnable, so it runs on the main
                            // thread, not on the calling thread.
                            String javaScript = String.format(jsFormat, args);
                            // A script that already begins with "if" is left as formatted, and so
                            // is one whose first "(" is at index 0 or is absent (see the index
                            // check below).
                            if (!javaScript.startsWith("if")) {
                                int index = javaScript.indexOf("(");
                                if (index > 0) {
                                    String functionName = javaScript.substring(0, index);
                                    boolean useOriginalJavaScript = false;
                                    // 逐级检查对象路径存在后再调用
                                    if (functionName.indexOf(".") > 0) {
                                        // Example: "app.bridge.onResult(1)" gives functionName
                                        // "app.bridge.onResult", split into app, bridge and
                                        // onResult. The loop below builds "if(app && app.bridge &&
                                        // app.bridge.onResult){app.bridge.onResult(1)}", so a
                                        // missing object anywhere on the path skips the call
                                        // instead of raising an error in the page.
                                        String[] functionNames = functionName.split("[.]");
                                        if (functionNames.length > 1) {
                                            StringBuilder builder = new StringBuilder();
                                            StringBuilder nameBuilder = new StringBuilder();
                                            builder.append("if(");
                                            // nameBuilder grows by one segment on each pass, and
                                            // each prefix is appended to the condition, joined by
                                            // " && " from the second pass on.
                                            for (int i = 0; i < functionNames.length; i++) {
                                                if (i != 0) {
                                                    nameBuilder.append(".");
                                                    nameBuilder.append(functionNames[i]);
                                                    builder.append(" && ");
                                                } else {
                                                    nameBuilder.append(functionNames[i]);
                                                }

                                                builder.append(nameBuilder.toString());
                                            }
                                            builder.append("){")
                                                    .append(javaScript)
                                                    .append("}");
                                            javaScript = builder.toString();
                                            useOriginalJavaScript = true;
                                        }
                                    }
                                    // Names without a dot, such as "onReady(1)", get a single
                                    // check: "if(onReady){onReady(1)}".
                                    if (!useOriginalJavaScript) {
                                        javaScript =
                                                StringUtils.append(
                                                        "if(",
                                                        functionName,
                                                        "){",
                                                        javaScript,
                                                        "}");
                                    }
                                }
                            }
                            // Every script gets the "javascript:" prefix, guarded or not, and this
                            // exact string is what the interceptors see and what is logged.
                            final String browserJS = String.format("javascript:%s", javaScript);
                            boolean canExecute = true;
                            // The loop does not stop at the first refusal, so every interceptor's
                            // canExecuteScript is called; a single false blocks execution.
                            for (IJSMethodInterceptor interceptor : WebViewComponents.getJSMethodInterceptors()) {
                                if (!interceptor.canExecuteScript(sourceURL, browserJS)) {
                                    canExecute = false;
                                }
                            }
                            if(canExecute) {
                                LOG.info(Module.WEBVIEW, "Execute javaScript: [%s]", browserJS);
                                webView.executeScript(browserJS, callback);
                                LOG.info(Module.WEBVIEW, "Execute javaScript 执行完毕");
                            } else if(callback != null) {
                                callback.onReceiveValue("");
                            }
                        }
                    });
        }
    }

    /**
     * 查找指定类型的UI控件.
     *
     * @param clazz UI控件类型
     * @param <T>
     * @return UI控件实例对象
     */
    protected <T extends IView> T findView(Class<T> clazz) {

        // Returns null when no controller was bound or it has been collected.
        IController controller = getController();
        if (controller != null) {
            for (IView item : controller.getViews()) {
                // isAssignableFrom also covers the exact-class case, so this returns the first
                // view, in getViews order, whose class is clazz or a subtype of it.
                if (item.getClass().equals(clazz) || clazz.isAssignableFrom(item.getClass())) {
                    return (T) item;
                }
            }
        }

        return null;
    }

    /**
     * 获得与JsMethod实例绑定的Controller实例.
     *
     * @return IController实例
     */
    protected IController getController() {

        // Null before onControllerCreate or once the controller has been garbage collected, so
        // callers must check the result.
        return weakController != null ? weakController.get() : null;
    }

    protected long getEventId() {

        return eventId;
    }

    /**
     * 获得与JsMethod实例绑定的WebView实例.
     *
     * @return WebView实例
     */
    protected IWebViewWrapper getWebView() {

        // Null before onWebViewAttached or once the wrapper has been collected; in that case
        // executeScript does nothing.
        return weakWebView != null ? weakWebView.get() : null;
    }

    /**
     * 在Javascript运行环境中执行脚本，忽略执行后的回调.
     *
     * @param javaScript javascript可执行脚本
     * @param args javascript参数
     */
    protected void executeScript(final String javaScript, final Object... args) {

        // Passes a null callback, so a script blocked by an interceptor produces no notification.
        executeScript(null, javaScript, args);
    }
}
