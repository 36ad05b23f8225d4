/*
 * Carries every input of a signature check across the asynchronous ticket request. Once a ticket
 * arrives it starts a VerifySignatureTask on the shared default pool, and the task reads these
 * fields and the ticket. If the ticket request fails, the handler is told at once that
 * verification failed.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.SecurityUser;

/**
 * 验证签名的回调。
 */
class VerifySignatureCallback extends SimpleShenSiCallback {
    final ShenSiSecurityImpl impl;
    final String requestId;
    final EnumAlgorithm algorithm;
    /**
     * Read on the background thread only for its CA user id, which goes into the begin log line.
     */
    final SecurityUser user;
    final String publicKey;
    final String plaintext;
    final String signature;
    /**
     * Passed straight through to the native verify call and logged as isSM3PreProcess.
     */
    final boolean pretreatmentPlaintext;
    final ISecurityResultHandler handler;

    VerifySignatureCallback(ShenSiSecurityImpl impl, String requestId, EnumAlgorithm algorithm, SecurityUser user, String publicKey, String plaintext, String signature, boolean pretreatmentPlaintext, ISecurityResultHandler handler) {
        this.impl = impl;
        this.requestId = requestId;
        this.algorithm = algorithm;
        this.user = user;
        this.publicKey = publicKey;
        this.plaintext = plaintext;
        this.signature = signature;
        this.pretreatmentPlaintext = pretreatmentPlaintext;
        this.handler = handler;
    }

    @Override
    public void onRequestTicketCompleted(boolean result, String ticket, String serverUserKeyLabel) {
        super.onRequestTicketCompleted(result, ticket, serverUserKeyLabel);
        if (result) {
            VerifySignatureTask task = new VerifySignatureTask(this, ticket);
            // A new task is created for each call, since an AsyncTask instance can be executed
            // only once.
            task.executeOnExecutor(ShenSiSecurityImpl.THREAD_POOL_DEFAULT);
        } else {
            // On failure the third callback argument is forwarded as the error message.
            this.handler.onVerifySignatureComplete(false, serverUserKeyLabel);
        }
    }
}
