/*
 * Last step of the create-and-back-up branch. A successful save reports EXIST with the user key
 * held by NeedBackupPhoneCallback; a failed one reports QUERY_FAIL with an empty key.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;

/**
 * 保存用户密钥的回调。
 */
class SaveUserKeyCallback extends SimpleShenSiCallback {
    final BackupUserKeyCallback outer;

    SaveUserKeyCallback(BackupUserKeyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSaveUserKeyToServerCompleted(boolean result, String message) {
        super.onSaveUserKeyToServerCompleted(result, message);
        if (result) {
            NeedBackupPhoneCallback callback = outer.outer;
            callback.outer.outer.outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.EXIST, callback.userKey, "");
        } else {
            // Five hops (BackupUserKey, NeedBackupPhone, CreateUserKey, RequestTicket,
            // GetServerUserKey) lead to the same callback reached in the success branch.
            outer.outer.outer.outer.outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
