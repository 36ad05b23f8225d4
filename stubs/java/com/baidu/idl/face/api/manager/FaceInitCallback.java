/*
 * Stands in for the Baidu face real-name SDK's FaceInitCallback (com.baidu.idl.face.api, a vendor
 * download, not served): the licence check's result, 0 for a valid licence.
 */
package com.baidu.idl.face.api.manager;

public interface FaceInitCallback {
    void onCallback(int resultCode, String resultMsg);
}
