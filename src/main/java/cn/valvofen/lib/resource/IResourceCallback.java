/*
 * Receives a read-authorization result, and OSSManager treats an empty resourceUrl as a failure.
 */
package cn.valvofen.lib.resource;

public interface IResourceCallback {
    void onRequestReadAuthCompleted(String fileUrl, String resourceUrl);
}
