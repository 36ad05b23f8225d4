/*
 * Stands in for the Baidu face liveness SDK's LivenessResult (a vendor download, not served): a
 * liveness check's result code and the engine's answer, handed to the SDK's result screens.
 */
package com.baidu.idl.facelive.api.entity;

public class LivenessResult {
    public final int resultCode;
    public final String resultJson;

    public LivenessResult(int resultCode, String resultJson) {
        this.resultCode = resultCode;
        this.resultJson = resultJson;
    }
}
