/*
 * Opens an H5 page and calls the system-facing interfaces the way a page script would. It then
 * checks the Android side effects through Robolectric shadows, along with the answer scripts the
 * page received. Work the interfaces post to the main looper is run with H5Page.idle(). Answers
 * that depend on the server are waited for with AppServer.idleUntil. Reloads counts
 * ReloadWebViewEvent posts on the default EventBus for the cache test.
 */
package cn.valvofen.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.CalendarContract;
import android.provider.Settings;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.config.jsinterface.ConfigJSInterface;
import cn.valvofen.lib.util.event.ReloadWebViewEvent;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.core.jsinterface.debug.DebugJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.system.AppSystemJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.system.CalendarJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.videoplayer.VideoPlayerJSInterface;
import cn.valvofen.lib.widget.videoplayer.VideoPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.Map;

/**
 * The page asks the app about the system and hands it system work: appSystem, appCalendar,
 * appVideoPlayer, appDebug and config.
 */
@RunWith(AppTestRunner.class)
public class SystemTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void appSystemAnswersWithTheAppAndDeviceAndDoesSystemWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/me"));
        AppSystemJSInterface system = page.js("appSystem");

        assertEquals("1.3.9", system.getAppVersion());
        // The info JSON is keyed like request headers; the device id only has to be non-empty.
        Map<?, ?> info = JsonUtil.parseObject(system.getSystemAppInfo(), Map.class);
        assertEquals("android", info.get("X-Platform"));
        assertEquals("1.3.9", info.get("X-Version"));
        assertFalse(String.valueOf(info.get("X-DeviceId")).isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        // isNetAvailable answers 1 when the active network has the INTERNET capability and 0 when
        // its capabilities are empty. Both states are set on the active network here.
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        assertEquals(1, system.isNetAvailable());
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals(0, system.isNetAvailable());

        system.copyToClipboard("订单 A-17");
        system.dial("10086");
        // Three calls run before a single idle: one sets the clipboard and two start activities.
        system.gotoPermissionSetting();
        H5Page.idle();
        assertEquals("订单 A-17", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // getNextStartedActivity pops the latest start first, so the settings screen from the last
        // call is read before the dial screen.
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's own details page, named by a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        Intent dial = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        system.checkStoragePermission();
        H5Page.idle();
        // The permission answer arrives as a callback script rather than a return value.
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.appSystem.onCheckStoragePermissionCompleted(true);}"));
    }

    @Test
    public void clearAppCacheEmptiesTheCacheReloadsThePagesAndTellsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/me"));
        File cached = new File(app.getCacheDir(), "img/a.png");
        // Both the folder and the file must be created; otherwise the check that clearing removes
        // the file would prove nothing.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        Reloads reloads = new Reloads();
        EventBus.getDefault().register(reloads);

        ((AppSystemJSInterface) page.js("appSystem")).clearAppCache();
        H5Page.idle();
        assertFalse(cached.exists());
        // Clearing posts exactly one reload event.
        assertEquals(1, reloads.count);
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.appSystem.onClearAppCacheCompleted(true, '');}"));
    }

    @Test
    public void calendarEventGoesToTheInsertScreenAndItsResultToThePage() {
        // Calendar permissions are granted up front, so the call can go on to the insert screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/notice"));
        CalendarJSInterface calendar = page.js("appCalendar");

        calendar.createCalendarEvent("{\"title\":\"开标\",\"notes\":\"三号楼\",\"startDate\":\"2026-12-20 09:30:00\",\"endDate\":\"2026-12-20 11:00:00\"}");
        H5Page.idle();
        // The page's activity starts the insert screen for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult insert = Shadows.shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.intent.getData());
        assertEquals("开标", insert.intent.getStringExtra(CalendarContract.Events.TITLE));
        // RESULT_OK from that screen turns into the success callback.
        Shadows.shadowOf(page.activity).receiveResult(insert.intent, Activity.RESULT_OK, null);
        H5Page.idle();
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.appCalendar.onCreateCalendarEventCallback(true, '添加日历事件成功');}"));

        // Text that does not parse as JSON ends in the failure callback.
        calendar.createCalendarEvent("not json");
        H5Page.idle();
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.appCalendar.onCreateCalendarEventCallback(false, '添加日历事件失败');}"));
    }

    @Test
    public void videoDebugAndConfigFromThePage() throws Exception {
        server.putConfig("common.config", "{\"pollingInterval\":5}");
        // The Java literal makes the text It's C:\\temp, a JSON string whose value holds a single
        // backslash.
        server.putConfig("notice.config", "{\"tip\":\"It's C:\\\\temp\",\"n\":1}");
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/help"));
        // The page opening started the config sync.
        assertTrue(AppServer.idleUntil(() -> ConfigManager.getInstance().getConfigString("common.config").contains("5")
                && ConfigManager.getInstance().getConfigString("notice.config").contains("tip")));

        ((VideoPlayerJSInterface) page.js("appVideoPlayer")).playVideo("{\"title\":\"投标指引\",\"videoUrl\":\"https://video.example/guide.mp4\"}");
        H5Page.idle();
        Intent video = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video screen receives the url and title as extras.
        assertEquals("https://video.example/guide.mp4", video.getStringExtra("url"));
        assertEquals("投标指引", video.getStringExtra("title"));

        // A release build is no debug build and offers no switch of environment.
        DebugJSInterface debug = page.js("appDebug");
        // A release build answers false, and setDomain then shows no environment dialog.
        assertFalse(debug.isDebug());
        debug.setDomain("{}");
        H5Page.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());

        ((ConfigJSInterface) page.js("config")).getConfigString("common.config");
        // The config answer comes back asynchronously, so the test waits for the callback script
        // first.
        assertTrue(AppServer.idleUntil(() -> String.valueOf(page.lastScript()).contains("onGetConfigStringCallback")));
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.config.onGetConfigStringCallback('{\"pollingInterval\":5}');}"));
        // An apostrophe and a backslash in the text stay whole in the script.
        ((ConfigJSInterface) page.js("config")).getConfigString("notice.config");
        assertTrue(AppServer.idleUntil(() -> String.valueOf(page.lastScript()).contains("tip")));
        // The callback wraps the text in single quotes, so the apostrophe is sent as \' and each
        // of the two backslashes is doubled, giving four.
        assertTrue(page.lastScript(), page.lastScript().endsWith("{lib.config.onGetConfigStringCallback('{\"tip\":\"It\\'s C:\\\\\\\\temp\",\"n\":1}');}"));
    }

    public static class Reloads {
        int count;

        @Subscribe
        public void onReload(ReloadWebViewEvent event) {
            count++;
        }
    }
}
