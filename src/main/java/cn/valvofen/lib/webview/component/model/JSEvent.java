package cn.valvofen.lib.webview.component.model;

import androidx.annotation.Keep;

/**
 * 页面与原生之间传递的事件，包含 key、value.
 *
 */
@Keep
public class JSEvent {

    private String key;

    private String value;

    public JSEvent() {
    }

    public JSEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "JSEvent{key='" + key + "', value='" + value + "'}";
    }
}
