/*
 * Root of the user-key creation chain; every later callback reaches its fields through outer
 * links. When the server key query succeeds it requests a ticket and passes the server key on as
 * the label. When the query fails it reports QUERY_FAIL with an empty key.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;

/**
 * 获取服务器用户密钥的回调。
 */
class GetServerUserKeyCallback extends SimpleShenSiCallback {
    final ShenSiSecurityImpl impl;
    final String requestId;
    /**
     * Receives the final onCreateUserKeyCompleted from whichever branch the chain takes, including
     * every failure branch.
     */
    final IShenSiCallback shenSiCallback;
    final String userId;

    GetServerUserKeyCallback(ShenSiSecurityImpl impl, String requestId, IShenSiCallback shenSiCallback, String userId) {
        this.impl = impl;
        this.requestId = requestId;
        this.shenSiCallback = shenSiCallback;
        this.userId = userId;
    }

    @Override
    public void onGetServerUserKeyCompleted(boolean result, String serverKey, String message) {
        super.onGetServerUserKeyCompleted(result, serverKey, message);
        if (result) {
            impl.requestTicket(requestId, new RequestTicketCallback(this, serverKey));
        } else {
            shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
