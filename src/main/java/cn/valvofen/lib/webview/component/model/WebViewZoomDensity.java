/*
 * Zoom density choices, each holding a fixed integer in its package-visible value field.
 */
package cn.valvofen.lib.webview.component.model;

public enum WebViewZoomDensity {

    FAR(150),
    MEDIUM(100),
    CLOSE(75),;

    int value;

    private WebViewZoomDensity(int value) {

        this.value = value;
    }
}
