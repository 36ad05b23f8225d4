package cn.valvofen.lib.webview.core.model;

/**
 * 登录完成事件.
 *
 */
public class LoginCompleteEvent {

    /**
     * 页面传入的登录信息JSON.
     */
    private String json;

    public LoginCompleteEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
