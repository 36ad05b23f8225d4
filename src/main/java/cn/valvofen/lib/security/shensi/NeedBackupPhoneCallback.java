/*
 * Turns the company users returned for backup into two parallel lists, one for the local key
 * backup and one for the server save, and then backs the key up. Entries missing a user id or a
 * telephone are dropped from both lists, so the two lists keep the same length and order. A failed
 * lookup ends the chain with QUERY_FAIL.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.js.BackupUserKeyInfo;
import cn.valvofen.lib.security.model.net.BSCloudShieldLKBackupInfo;
import cn.valvofen.lib.security.model.net.BSGCompanyUserInfo;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取需要备份手机号的回调。
 */
class NeedBackupPhoneCallback extends SimpleShenSiCallback {
    final CreateUserKeyCallback outer;
    /**
     * The signTransId from CreateUserKeyCallback, later reported as the created key.
     */
    final String userKey;

    NeedBackupPhoneCallback(CreateUserKeyCallback outer, String userKey) {
        this.outer = outer;
        this.userKey = userKey;
    }

    @Override
    public void onGetNeedBackupPhoneComplete(boolean result, List<BSGCompanyUserInfo> list, String message) {
        super.onGetNeedBackupPhoneComplete(result, list, message);
        if (result) {
            List<BackupUserKeyInfo> backupUserKeyInfos = new ArrayList<>();
            List<BSCloudShieldLKBackupInfo> lkBackupInfos = new ArrayList<>();
            // list must be non-null whenever result is true.
            for (BSGCompanyUserInfo userInfo : list) {
                // Example: users (u1, p1) and (u2, empty phone) yield one entry in each list, for
                // u1 only.
                if (StringUtils.isNotEmpty(userInfo.getUserId()) && StringUtils.isNotEmpty(userInfo.getTelephone())) {
                    backupUserKeyInfos.add(new BackupUserKeyInfo(userInfo.getUserId(), "", userInfo.getTelephone(), true));
                    lkBackupInfos.add(new BSCloudShieldLKBackupInfo(userInfo.getUserId(), userInfo.getTelephone()));
                }
            }
            // Even when every user was filtered out, backupUserKey is still called, with empty
            // lists.
            outer.outer.outer.impl.backupUserKey(outer.outer.outer.requestId, outer.ticket, userKey, backupUserKeyInfos, null, false, new BackupUserKeyCallback(this, lkBackupInfos));
        } else {
            outer.outer.outer.shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", message);
        }
    }
}
