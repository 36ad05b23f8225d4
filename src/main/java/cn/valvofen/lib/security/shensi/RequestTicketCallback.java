/*
 * Picks the branch once a ticket is obtained. A non-empty server label leads to a local key status
 * check against that label. An empty or null label creates a new key without a check. A ticket
 * failure ends the chain with QUERY_FAIL.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 获取Ticket的回调。
 */
class RequestTicketCallback extends SimpleShenSiCallback {
    final GetServerUserKeyCallback outer;
    /**
     * Server key from GetServerUserKeyCallback; on the check branch, LocalUserKeyStatusCallback
     * reports it as the key.
     */
    final String serverUserKeyLabel;

    RequestTicketCallback(GetServerUserKeyCallback outer, String serverUserKeyLabel) {
        this.outer = outer;
        this.serverUserKeyLabel = serverUserKeyLabel;
    }

    @Override
    public void onRequestTicketCompleted(boolean result, String ticket, String message) {
        super.onRequestTicketCompleted(result, ticket, message);
        if (result) {
            if (StringUtils.isNotEmpty(serverUserKeyLabel)) {
                // The ticket is stored in the next callback because the later autoBackupPhone or
                // backupUserKey call needs it.
                outer.impl.checkLocalUserKeyStatus(outer.requestId, ticket, serverUserKeyLabel, new LocalUserKeyStatusCallback(this, ticket));
            } else {
                outer.impl.createUserKeyNoCheck(outer.requestId, ticket, new CreateUserKeyCallback(this, ticket));
            }
        } else {
            outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
