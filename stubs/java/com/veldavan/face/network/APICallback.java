/*
 * Stands in for the Aliyun face SDK's network callback (com.veldavan.face.network, not served):
 * source "SERVER" marks an answer the server refused, any other a failure on the way.
 */
package com.veldavan.face.network;

public interface APICallback<T> {
    void onSuccess(T result);

    void onError(String code, String msg, String source);
}
