/*
 * Host side: starts the app under Robolectric as Android does, from the manifest's Application
 * class, and prints what the start did: the app's log and the nodes it ran, in order. Then it
 * points the app at the server stand-in (AppServer), shows a config sync at an activity start and
 * opens the H5 login page in the web view shell.
 * Run with the README's start command.
 */
package cn.valvofen.host;

import android.app.Application;
import android.os.Looper;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class Launcher {
    private static final String NODE = "Discovery node: [";

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Log of the start");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== Application " + application.getClass().getName() + " ran its nodes, in order:");
        int i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(NODE)) {
                System.out.println(++i + ". " + item.msg.substring(NODE.length(), item.msg.length() - 1));
            }
        }
        AppServer server = AppServer.start();
        server.pointApp(application);
        server.putConfig("common.config", "{\"pollingInterval\":3}");
        Robolectric.buildActivity(android.app.Activity.class).setup();
        AppServer.idleUntil(() -> ConfigManager.getInstance().getConfigString("common.config").contains("3"));
        System.out.println("== Server stand-in at " + server.host() + "; api URL " + DomainManager.getApiUrl("/"));
        System.out.println("== common.config after the sync at an activity start: "
                + ConfigManager.getInstance().getConfigString("common.config"));
        // Without a stored token the start goes on to the H5 login page, in the app's web view shell
        WebViewComponents.getWebPageManager().newPage(application, DomainManager.getH5LoginUrl());
        Robolectric.buildActivity(DefaultWebViewActivity.class, Shadows.shadowOf(application).getNextStartedActivity()).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Login page in DefaultWebViewActivity, JS objects on its WebView: "
                + new java.util.TreeSet<>(WebViewComponents.getJSInterfaces().keySet()));
        server.stop();
    }
}
