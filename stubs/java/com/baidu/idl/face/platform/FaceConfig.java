/*
 * Stands in for the Baidu face liveness engine's FaceConfig (com.baidu.idl.face.platform, a vendor
 * download, not served): the engine's settings; the detection's time limit in milliseconds.
 */
package com.baidu.idl.face.platform;

public class FaceConfig {
    private long timeDetectModule = 15000L;

    public long getTimeDetectModule() {
        return timeDetectModule;
    }
}
