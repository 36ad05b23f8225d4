/*
 * Handles the result of creating a user key without a prior check. An EXIST status moves on to
 * fetching the phones to back the key up to; any other status ends the chain with QUERY_FAIL and
 * an empty key.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;

/**
 * 创建密钥的回调。
 */
class CreateUserKeyCallback extends SimpleShenSiCallback {
    final RequestTicketCallback outer;
    /**
     * Ticket from RequestTicketCallback, read later by NeedBackupPhoneCallback for the
     * backupUserKey call.
     */
    final String ticket;

    CreateUserKeyCallback(RequestTicketCallback outer, String ticket) {
        this.outer = outer;
        this.ticket = ticket;
    }

    @Override
    public void onCreateUserKeyCompleted(EnumUserKeyExistStatus status, String signTransId, String message) {
        super.onCreateUserKeyCompleted(status, signTransId, message);
        if (status == EnumUserKeyExistStatus.EXIST) {
            // signTransId becomes the userKey carried by the later backup and save steps and by
            // the final EXIST report.
            outer.outer.impl.getNeedBackupPhone(outer.outer.requestId, outer.outer.userId, new NeedBackupPhoneCallback(this, signTransId));
        } else {
            outer.outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
