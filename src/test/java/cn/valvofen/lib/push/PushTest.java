/*
 * Drives push through the running app. The page's appPush bridge turns push off, and the test
 * checks that the setting is kept. Starting the main screen reports the registration id to the
 * fake server. A simulated notification tap opens a web page. The last two tests store a logged-in
 * user in KVManager before launching, because the server files the push token under that user's
 * token, t-123.
 */
package cn.valvofen.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.android.main.MainActivity;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.MiPushService;
import cn.valvofen.lib.push.jsinterface.PushJSInterface;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Push: the page's switch (appPush), the registration id reported to the server and a tapped push
 * opening its page.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void pageTurnsPushOffAndTheSettingStays() {
        Application app = RuntimeEnvironment.getApplication();
        PushJSInterface push = H5Page.open(DomainManager.getH5Url("/#/me")).js("appPush");
        // Push starts out on: isEnable reads true before anything has been stored.
        assertTrue(push.isEnable());

        push.setEnable(false);
        // setEnable takes effect through the page's queue, so the test idles it before checking
        // the three places the setting lives: the bridge, the push service and the KVManager key.
        H5Page.idle();
        assertFalse(push.isEnable());
        assertFalse(MiPushService.isEnabled(app));
        assertFalse(KVManager.getBoolean("key_push_enable", true));
        // read again from storage, as at the next start
        ReflectionHelpers.setField(PushManager.getInstance(), "pushEnable", null);
        assertFalse(push.isEnable());
    }

    @Test
    public void registrationIdReachesTheServerForTheUser() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        // the main screen starts the push service
        assertTrue(Launcher.startApp() instanceof MainActivity);
        // Registration happens asynchronously; idleUntil keeps running the app until the server
        // holds a token for t-123, and this assertion fails if that never happens.
        assertTrue(AppServer.idleUntil(() -> server.pushToken("t-123") != null));
        assertEquals(MiPushClient.getRegId(RuntimeEnvironment.getApplication()), server.pushToken("t-123"));
    }

    @Test
    public void tappedPushOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        Launcher.startApp();
        String url = DomainManager.getH5Url("/#/msg/detail?id=42");

        // The url extra is the page the tap should open; tapNotification's result must be true for
        // the test to go on.
        assertTrue(MiPushService.tapNotification(app, "您有一条新消息", Collections.singletonMap("url", url)));
        Activity page = Launcher.settle();
        // The settled activity's own text is the failure message, so a wrong screen is named in
        // the report.
        assertTrue(String.valueOf(page), page instanceof DefaultWebViewActivity);
        assertEquals(url, page.getIntent().getStringExtra("url"));
    }
}
