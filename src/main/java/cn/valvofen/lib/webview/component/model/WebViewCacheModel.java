/*
 * Cache modes a WebViewSetting can hold, each carrying a fixed integer in its package-visible
 * value field.
 */
package cn.valvofen.lib.webview.component.model;

public enum WebViewCacheModel {
    LOAD_DEFAULT(-1),
    LOAD_NORMAL(0),
    LOAD_CACHE_ELSE_NETWORK(1),
    LOAD_NO_CACHE(2),
    LOAD_CACHE_ONLY(3);

    int value;

    private WebViewCacheModel(int value) {

        this.value = value;
    }
}
