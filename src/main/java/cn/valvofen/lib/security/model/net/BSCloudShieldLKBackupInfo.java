/*
 * Pairs a user id with the telephone of the phone holding that user's key backup, both fixed by
 * the constructor and read through getters.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

/**
 * 云盾用户密钥备份到服务器的手机信息
 */
@Keep
public class BSCloudShieldLKBackupInfo {
    private String userId;
    private String telephone;

    public BSCloudShieldLKBackupInfo(String userId, String telephone) {
        this.userId = userId;
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserId() {
        return userId;
    }
}
