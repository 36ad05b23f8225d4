package cn.valvofen.lib.webview;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.ShadowPageWebView;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The page's part in a test: an H5 page opened by the running app, whose JS objects are called as
 * the page's script would call them, and whose received scripts are read back.
 */
public final class H5Page {

    /** The page's own activity, or null for a page that a native screen shows (a tab's). */
    public final ActivityController<DefaultWebViewActivity> controller;
    public final DefaultWebViewActivity activity;
    public final WebView webView;

    private H5Page(WebView webView) {
        controller = null;
        activity = null;
        this.webView = webView;
    }

    private H5Page(Intent intent) {
        controller = Robolectric.buildActivity(DefaultWebViewActivity.class, intent).setup();
        activity = controller.get();
        idle();
        webView = find(activity.getWindow().getDecorView(), WebView.class, view -> true);
    }

    /** Opens url through the app's page manager, as a link from outside a page does. */
    public static H5Page open(String url) {
        WebViewComponents.getWebPageManager().newPage(RuntimeEnvironment.getApplication(), url);
        return next();
    }

    /** The page that a native screen shows under root, such as a tab's. */
    public static H5Page in(View root) {
        return new H5Page(find(root, WebView.class, view -> true));
    }

    /** Starts the page activity the app asked for last. */
    public static H5Page next() {
        Application app = RuntimeEnvironment.getApplication();
        return new H5Page(Shadows.shadowOf(app).getNextStartedActivity());
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T> T js(String name) {
        return (T) Shadows.shadowOf(webView).getJavascriptInterface(name);
    }

    public List<String> scripts() {
        return ((ShadowPageWebView) Shadow.extract(webView)).getScripts();
    }

    /**
     * Runs a call of the page and answers the arguments of the callback lib.object.callback that the
     * page then gets.
     */
    public String answer(String object, String callback, Runnable call) throws InterruptedException {
        int seen = scripts().size();
        call.run();
        String marker = "lib." + object + "." + callback + "(";
        String[] found = new String[1];
        assertTrue(callback, AppServer.idleUntil(() -> {
            for (String script : scripts().subList(seen, scripts().size())) {
                if (script.contains(marker)) {
                    found[0] = script.substring(script.lastIndexOf(marker) + marker.length(), script.lastIndexOf(");}"));
                    return true;
                }
            }
            return false;
        }));
        // the next call of the page is a new tap, past the interface's guard against repeated taps
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return found[0];
    }

    public String lastScript() {
        List<String> scripts = scripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /** The first view under root, depth first, of the type that the test accepts, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
