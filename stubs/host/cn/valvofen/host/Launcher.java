/*
 * Host side: starts the app under Robolectric as Android does, from the manifest's Application
 * class, and prints what the start did: the app's log and the nodes it ran, in order. Then it
 * points the app at the server stand-in (AppServer) and shows a config sync at an activity start.
 * Run with the README's start command.
 */
package cn.valvofen.host;

import android.app.Application;
import android.os.Looper;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.utils.DomainManager;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        AppServer.idleUntil(() -> ConfigManager.getInstance().getConfigString("common.config").contains("3"));
        System.out.println("== Server stand-in at " + server.host() + "; api URL " + DomainManager.getApiUrl("/"));
        System.out.println("== common.config after the sync at an activity start: "
                + ConfigManager.getInstance().getConfigString("common.config"));
        server.stop();
    }
}
