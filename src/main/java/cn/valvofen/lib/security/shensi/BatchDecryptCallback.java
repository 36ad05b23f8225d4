/*
 * Holds every input of one batch decrypt request while a ticket is fetched. With a ticket it
 * starts BatchDecryptTask; without one it fails every datum through the implementation's error
 * helper.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.SecurityUser;

import java.util.List;

class BatchDecryptCallback extends SimpleShenSiCallback {
    final ShenSiSecurityImpl impl;
    final String requestId;
    final EnumAlgorithm algorithm;
    final String encCAKeyLabel;
    final String encLicToken;
    final String caId;
    final SecurityUser user;
    /**
     * Raw list of cipher strings. BatchDecryptTask casts its elements to String and matches the
     * returned entries against it.
     */
    final List datas;
    final ISecurityResultHandler handler;

    BatchDecryptCallback(ShenSiSecurityImpl impl, String requestId, EnumAlgorithm algorithm, String encCAKeyLabel, String encLicToken, String caId, SecurityUser user, List datas, ISecurityResultHandler handler) {
        this.impl = impl;
        this.requestId = requestId;
        this.algorithm = algorithm;
        this.encCAKeyLabel = encCAKeyLabel;
        this.encLicToken = encLicToken;
        this.caId = caId;
        this.user = user;
        this.datas = datas;
        this.handler = handler;
    }

    @Override
    public void onRequestTicketCompleted(boolean request_success, String ticket, String errorMessage) {
        super.onRequestTicketCompleted(request_success, ticket, errorMessage);

        if (request_success) {
            BatchDecryptTask task = new BatchDecryptTask(this, ticket);
            task.executeOnExecutor(ShenSiSecurityImpl.THREAD_POOL_DEFAULT);
        } else {
            // No ticket means no decryption was tried, so the whole batch gets the ticket error
            // message.
            impl.appendErrorDecryptResultAndExeFailCallback(datas, errorMessage, handler);
        }
    }
}
