/*
 * Response wrapper pairing a success flag with a FaceResult; until the setters run, success is
 * false and result is null.
 */
package cn.valvofen.lib.facerecognize.model;

import androidx.annotation.Keep;

@Keep
public class FaceResultResp {

    private FaceResult result;

    private boolean success;

    public FaceResult getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResult(final FaceResult result) {
        this.result = result;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }
}
