package cn.valvofen.lib.webview.component.filechooser;

/**
 * Interface used by the host application to set the Activity
 * return value (sometimes null) for a two values
 * callback from the WebView to the host application.
 */
public interface IValueCallback<T> {

    /**
     * Invoke the callback, indicating the result of the request
     *
     * @param uriOrArray as a single Uri or as an Array of Uri
     *                   objects
     *                   depending on the type of request being made.
     */
    void onReceiveValue(T uriOrArray);
}
