/*
 * Used when the server label is non-empty: the local key status is reported to the caller together
 * with that label. Only an EXIST status then triggers an automatic phone backup of the local key,
 * using the ticket.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;

/**
 * 本地用户密钥状态回调。
 */
class LocalUserKeyStatusCallback extends SimpleShenSiCallback {
    final RequestTicketCallback outer;
    final String ticket;

    LocalUserKeyStatusCallback(RequestTicketCallback outer, String ticket) {
        this.outer = outer;
        this.ticket = ticket;
    }

    @Override
    public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus status, String localUserKey, String message) {
        super.onGetLocalUserKeyCompleted(status, localUserKey, message);
        // The caller gets the result before autoBackupPhone is called, whatever the status.
        outer.outer.shenSiCallback.onCreateUserKeyCompleted(status, outer.serverUserKeyLabel, message);
        if (status == EnumUserKeyExistStatus.EXIST) {
            outer.outer.impl.autoBackupPhone(outer.outer.requestId, outer.outer.userId, ticket, localUserKey);
        }
    }
}
