package verify;

/**
 * Receives verification outcomes; onNextVerify hands over the state and token for the next step.
 */
public interface VerifyCallback {
    void onError(String code, String msg);

    void onServerError(String code, String msg);

    void onNextVerify(int zimVerifyState, String zimVerifyToken);

    void onSuccess();

    void onValidateFail(String param, String code, String msg);
}
