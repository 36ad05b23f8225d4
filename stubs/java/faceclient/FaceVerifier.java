/*
 * Stands in for the Aliyun face SDK's face verifier (faceclient, the SDK renamed; not served): its
 * Callback, the outcomes of a verification (these lines stood in verify/VerifyCallback.2.java) and
 * the hooks of its content uploads (no handling of their own: a failed upload is not taken over).
 */
package faceclient;

import android.util.Pair;

import java.util.List;

public class FaceVerifier {
    /**
     * Receives verification outcomes; onNextVerify hands over the state and token for the next step.
     */
    public abstract static class Callback {
        public abstract void onError(String code, String msg);

        public abstract void onServerError(String code, String msg);

        public abstract void onNextVerify(int zimVerifyState, String zimVerifyToken);

        public abstract void onSuccess();

        public abstract void onValidateFail(String param, String code, String msg);

        public boolean onContentUploadFailed(FaceVerifier verifier, List<Pair<Integer, String>> list) {
            return false;
        }

        public void onContentUploadSuccess() {
        }

        public boolean onExtraContentUploadFailed() {
            return false;
        }

        public void onExtraContentUploadSuccess() {
        }
    }
}
