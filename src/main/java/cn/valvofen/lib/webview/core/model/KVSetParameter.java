package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * KV存储参数，包含 key、value.
 *
 */
@Keep
public class KVSetParameter {

    private String key;

    private String value;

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
}
