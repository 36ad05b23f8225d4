/*
 * Continues the user-key creation chain after the local backup step. On success it stores the key
 * on the server with the collected backup entries; on failure it ends the chain by reporting
 * QUERY_FAIL with an empty key to the caller's callback.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;

import java.util.List;

/**
 * 备份用户密钥的回调。
 */
class BackupUserKeyCallback extends SimpleShenSiCallback {
    final NeedBackupPhoneCallback outer;
    /**
     * Server-side backup entries built by NeedBackupPhoneCallback, in the same order as the local
     * backup list, and handed to saveUserKeyToServer.
     */
    final List lkBackupInfos;

    BackupUserKeyCallback(NeedBackupPhoneCallback outer, List list) {
        this.outer = outer;
        this.lkBackupInfos = list;
    }

    @Override
    public void onBackupUserKeyCompleted(boolean result, String message) {
        super.onBackupUserKeyCompleted(result, message);
        if (result) {
            outer.outer.outer.outer.impl.saveUserKeyToServer(outer.outer.outer.outer.requestId, outer.userKey, lkBackupInfos, new SaveUserKeyCallback(this));
        } else {
            outer.outer.outer.outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
