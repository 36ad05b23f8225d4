/*
 * Stands in for the Baidu face real-name SDK's FaceServiceCallbck (a vendor download, not served):
 * a verification's result (0 with resultJson, else resultMsg) or the user's cancel.
 */
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface FaceServiceCallbck {
    void onCallback(int resultCode, Map<String, Object> resultMap);

    void onCancel();
}
