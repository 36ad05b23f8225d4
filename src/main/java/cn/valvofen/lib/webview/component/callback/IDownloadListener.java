/*
 * Callback given the URL, user agent, disposition, MIME type and length of a download.
 */
package cn.valvofen.lib.webview.component.callback;

public interface IDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
