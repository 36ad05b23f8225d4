/*
 * Callback that receives a single string value.
 */
package cn.valvofen.lib.webview.component.jsinterface;

public interface IJSValueCallback {
    void onReceiveValue(String value);
}
