/*
 * Exposes the session token to page JavaScript and lets the page report login, extra data and
 * token changes. getToken answers immediately. The other methods do their work inside execute and
 * announce each change on the default EventBus, carrying the raw JSON or token, so native
 * listeners can react.
 */
package cn.valvofen.lib.webview.core.jsinterface.auth;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.model.LoginCompleteEvent;
import cn.valvofen.lib.webview.core.model.LoginCompleteParameter;
import cn.valvofen.lib.webview.core.model.LogoutEvent;
import cn.valvofen.lib.webview.core.model.QueryFailedElgEvent;
import cn.valvofen.lib.webview.core.model.UpdateTokenEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 授权JavascriptInterface
 *
 */
public class AuthJSInterface extends SimpleJSInterface {
    @JavascriptInterface
    public String getToken() {
        // A missing token is returned as an empty string instead of null. Only whether it is empty
        // is logged, never its value.
        String token = AuthManager.getToken();
        if (token == null) {
            token = "";
        }
        LOG.info(Module.AUTH, "getToken, isEmpty: %s", StringUtils.isEmpty(token));
        return token;
    }

    @JavascriptInterface
    public void loginComplete(final String json) {
        LOG.info(Module.AUTH, "json: [%s]", json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The parsed parameter is not passed on; the event carries the raw JSON string.
                LoginCompleteParameter parameter = JsonUtil.parseObject(json, LoginCompleteParameter.class);
                EventBus.getDefault().post(new LoginCompleteEvent(json));
            }
        });
    }

    @JavascriptInterface
    public void setExtraData(final String json) {
        LOG.info(Module.AUTH, "json: [%s]", json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The JSON is stored in AuthManager first, and then the event is posted with the
                // same string.
                AuthManager.setExtraData(json);
                EventBus.getDefault().post(new QueryFailedElgEvent(json));
            }
        });
    }

    @JavascriptInterface
    public void updateToken(final String token) {
        LOG.info(Module.AUTH, "token isEmpty: [%s]", StringUtils.isEmpty(token));

        execute(new Runnable() {
            @Override
            public void run() {
                String currentToken = token;
                if (currentToken == null) {
                    currentToken = "";
                }
                // A null or empty token counts as a logout. The old token is read before
                // clearCache so that LogoutEvent can carry it. After that, updateToken still runs
                // with the raw token, which may be null, while UpdateTokenEvent always gets a
                // non-null string.
                if (StringUtils.isEmpty(token)) {
                    String oldToken = AuthManager.getToken();
                    AuthManager.clearCache();
                    EventBus.getDefault().post(new LogoutEvent(oldToken));
                }

                AuthManager.updateToken(token);
                EventBus.getDefault().post(new UpdateTokenEvent(currentToken));
            }
        });
    }
}
