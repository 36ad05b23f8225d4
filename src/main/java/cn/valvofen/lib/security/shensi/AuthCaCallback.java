/*
 * Last step of sign key creation. It turns the CA authentication result into the final
 * onCreateSignKeyCompleted report. It reaches the caller's callback through the
 * InitPersonalSignCallback, GenSignKeyTask and TicketCallback back-references.
 */
package cn.valvofen.lib.security.shensi;

class AuthCaCallback extends SimpleShenSiCallback {
    final InitPersonalSignCallback initCallback;

    AuthCaCallback(InitPersonalSignCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onAuthCACompleted(boolean auth_ca_success, String errorMessage) {
        super.onAuthCACompleted(auth_ca_success, errorMessage);

        if (auth_ca_success) {
            initCallback.task.ticketCallback.outer.shenSiCallback.onCreateSignKeyCompleted(true, "生成签名密钥成功");
        } else
            initCallback.task.ticketCallback.outer.shenSiCallback.onCreateSignKeyCompleted(false, String.format("生成签名密钥失败 [%s]", errorMessage));
    }
}
