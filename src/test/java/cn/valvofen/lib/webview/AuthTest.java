/*
 * Opens the login page and drives its appKV and auth interfaces, while an Events subscriber on the
 * default EventBus records what login, extra data and logout post. getToken reads the stored user
 * JSON. updateToken("") both announces the old token and empties the stored user.
 */
package cn.valvofen.lib.webview;

import static org.junit.Assert.assertEquals;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.core.jsinterface.auth.AuthJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.kv.KVJSInterface;
import cn.valvofen.lib.webview.core.model.LoginCompleteEvent;
import cn.valvofen.lib.webview.core.model.LogoutEvent;
import cn.valvofen.lib.webview.core.model.QueryFailedElgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Login state as the page keeps it (auth, appKV).
 */
@RunWith(AppTestRunner.class)
public class AuthTest {

    private static final String USER = "{\"userId\":\"u1\",\"name\":\"张三\",\"token\":\"t-123\"}";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void pageStoresTheUserReadsTheTokenAndLogsInAndOut() {
        H5Page page = H5Page.open(DomainManager.getH5LoginUrl());
        KVJSInterface kv = page.js("appKV");
        AuthJSInterface auth = page.js("auth");
        Events events = new Events();
        EventBus.getDefault().register(events);

        // The value field is USER encoded as a JSON string, with its inner quotes escaped, so
        // getValue gives back the raw USER text.
        kv.setValue("{\"key\":\"LocalStorageUserIdKey\",\"value\":" + com.alibaba.fastjson.JSON.toJSONString(USER) + "}");
        assertEquals(USER, kv.getValue("LocalStorageUserIdKey"));
        assertEquals("t-123", auth.getToken());

        auth.loginComplete(USER);
        auth.setExtraData("{\"companyId\":\"c9\"}");
        // Idling delivers the posted events before their fields are read.
        H5Page.idle();
        assertEquals(USER, events.loginJson);
        assertEquals("c9", AuthManager.getExtraData().getCompanyId());
        assertEquals("{\"companyId\":\"c9\"}", events.extraData);

        // An empty token counts as a logout.
        auth.updateToken("");
        H5Page.idle();
        assertEquals("t-123", events.logoutOldToken);
        assertEquals("", auth.getToken());
        assertEquals("", KVManager.getString("LocalStorageUserIdKey"));
    }

    public static class Events {
        String loginJson;
        String extraData;
        String logoutOldToken;

        @Subscribe
        public void onLogin(LoginCompleteEvent event) {
            loginJson = event.getJson();
        }

        /**
         * The JSON from setExtraData arrives as a QueryFailedElgEvent.
         */
        @Subscribe
        public void onExtraData(QueryFailedElgEvent event) {
            extraData = event.getJsonString();
        }

        @Subscribe
        public void onLogout(LogoutEvent event) {
            logoutOldToken = event.getOldToken();
        }
    }
}
