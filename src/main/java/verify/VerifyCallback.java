/*
 * Abstract FaceVerifier.Callback that turns each verification result into one call to the abstract
 * sendErrorCode(code, msg), which subclasses implement. The upload callbacks defer to the
 * superclass unchanged.
 */
package verify;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.log.RecordService;

import faceclient.FaceVerifier;
import faceverify.VerifySession;

import java.util.List;

public abstract class VerifyCallback extends FaceVerifier.Callback {
    @Override
    public boolean onContentUploadFailed(FaceVerifier verifier, List<Pair<Integer, String>> list) {
        return super.onContentUploadFailed(verifier, list);
    }

    @Override
    public void onContentUploadSuccess() {
        super.onContentUploadSuccess();
    }

    @Override
    public void onError(String code, String msg) {
        // "Z1028" and "Z6003" pass through as they are; any other code, including null, is
        // reported as "Z1027".
        if ("Z1028".equals(code)) {
            sendErrorCode("Z1028", msg);
        } else if ("Z6003".equals(code)) {
            sendErrorCode("Z6003", msg);
        } else {
            sendErrorCode("Z1027", msg);
        }
    }

    @Override
    public boolean onExtraContentUploadFailed() {
        return super.onExtraContentUploadFailed();
    }

    @Override
    public void onExtraContentUploadSuccess() {
        super.onExtraContentUploadSuccess();
    }

    @Override
    public void onNextVerify(int code, String msg) {
        // The int code becomes its decimal string, e.g. 2 becomes "2".
        sendErrorCode(code + "", msg);
    }

    @Override
    public void onServerError(String code, String msg) {
        sendErrorCode(code, msg);
    }

    @Override
    public void onSuccess() {
        // Success is also reported through sendErrorCode, with a null message.
        sendErrorCode("Z5120", null);
    }

    @Override
    public void onValidateFail(String item, String subitem, String msg) {
        String trackInfo = VerifySession.getInstance().getTraceInfo();
        // The trace info is recorded first, as the literal "NULL" when it is null or empty; the
        // item is then prefixed, e.g. item "face" gives "VerifyError|face".
        RecordService.getInstance().recordEvent(2, "previewTrace", "msg", TextUtils.isEmpty(trackInfo) ? "NULL" : trackInfo);
        sendErrorCode("VerifyError|" + item, msg);
    }

    public abstract void sendErrorCode(String code, String msg);
}
