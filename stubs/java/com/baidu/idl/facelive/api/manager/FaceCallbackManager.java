/*
 * Stands in for the Baidu face liveness SDK's FaceCallbackManager (a vendor download, not served):
 * holds the liveness callback that the liveness screens send their events to (none unless set).
 */
package com.baidu.idl.facelive.api.manager;

import com.baidu.idl.facelive.api.entity.LivenessStatus;

public class FaceCallbackManager {
    public interface LivenessCallback {
        void onLivenessStatus(LivenessStatus status);
    }

    private static final FaceCallbackManager INSTANCE = new FaceCallbackManager();
    public volatile LivenessCallback mLivenessCallback;

    public static FaceCallbackManager getInstance() {
        return INSTANCE;
    }
}
