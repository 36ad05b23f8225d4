package cn.valvofen.lib.webview.core.model;

/**
 * 退出登录事件.
 *
 */
public class LogoutEvent {

    /**
     * 退出前的token.
     */
    private String oldToken;

    public LogoutEvent(String oldToken) {
        this.oldToken = oldToken;
    }

    public String getOldToken() {
        return oldToken;
    }
}
