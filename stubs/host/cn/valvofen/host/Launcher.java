/*
 * Host side: starts the app under Robolectric as Android does, from the manifest's Application
 * class and then its launcher activity, and prints what the start did: the app's log and the nodes
 * it ran, in order. The app talks to the server stand-in (AppServer); the main looper and its
 * clock run on as the app waits, each activity the app starts is started in turn, and the screen
 * the app reaches is shown: its view tree printed and a picture of it in target/app-screen.png.
 * Run with the README's start command. Tests start the app the same way through startApp().
 */
package cn.valvofen.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valvofen.lib.util.activity.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final String NODE = "Discovery node: [";
    /** the activities started here that are not destroyed yet */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** what the app handed to other apps (the browser, the package installer), in order */
    public static final List<Intent> OTHER_APPS = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Application " + application.getClass().getName() + " ran its nodes, in order:");
        int i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(NODE)) {
                System.out.println(++i + ". " + item.msg.substring(NODE.length(), item.msg.length() - 1));
            }
        }
        AppServer server = AppServer.start();
        server.pointApp(application);
        // the tab icons config_tabbar.json names, on the image service
        for (String tab : new String[]{"home", "msg", "me"}) {
            byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/app_tab_" + tab + ".png"));
            server.putObject("app/tabbar/" + tab + "_normal.png", icon);
            server.putObject("app/tabbar/" + tab + "_selected.png", icon);
        }
        System.out.println("== Server stand-in at " + server.host());
        Activity screen = startApp();
        System.out.println("== Log of the start");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== The app reached " + screen.getClass().getName() + "; its view tree:");
        print(screen.getWindow().getDecorView(), "");
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture of the screen: target/app-screen.png");
        server.stop();
    }

    /** Starts the manifest's launcher activity and lets the app run on; answers the screen it reaches. */
    public static Activity startApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        STARTED.clear();
        OTHER_APPS.clear();
        // the device's free storage, which FileDownloader checks (Robolectric's StatFs reports none)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        return settle();
    }

    /**
     * Lets the app run on for a while, its main looper and clock too, as it waits for its timers and
     * the server, and starts each activity it asks for; answers the activity on top.
     */
    public static Activity settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the app's clock runs with real time; quiet: 1.5 s without a new activity or a request to the server
        long last = System.currentTimeMillis();
        long quietSince = last;
        long end = last + 20000;
        while (System.currentTimeMillis() - Math.max(quietSince, AppServer.lastRequestAt) < 1500 && last < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            }
            // a service of the app (FileDownloader's) runs as Android runs it on its start
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null && app.getPackageName().equals(service.getComponent().getPackageName())) {
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                            .create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (ActivityController<?> controller : new ArrayList<>(STARTED)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    STARTED.remove(controller);
                }
            }
        }
        return AppManager.getAppManager().currentActivity();
    }

    /** Starts an activity of the app; one of another app (WeChat, the browser) is that app's to start. */
    private static void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            OTHER_APPS.add(intent);
            return;
        }
        try {
            // an activity-alias starts its target
            String target = app.getPackageManager().getActivityInfo(component, 0).targetActivity;
            Class<?> type = Class.forName(target != null ? target : component.getClassName());
            STARTED.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = Integer.toHexString(view.getId());
            }
            line.append(" #").append(name);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
