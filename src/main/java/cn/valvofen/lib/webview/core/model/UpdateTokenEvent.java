package cn.valvofen.lib.webview.core.model;

/**
 * 更新token事件.
 *
 */
public class UpdateTokenEvent {

    private String token;

    public UpdateTokenEvent(String token) {
        this.token = token;
    }
}
