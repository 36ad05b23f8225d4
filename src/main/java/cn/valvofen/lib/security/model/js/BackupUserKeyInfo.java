/*
 * Describes a user whose key is backed up on a phone, with all fields fixed by the constructor,
 * and turns it into string maps for the script side. toCompanyDict gives userId and phone, and
 * toOtherDict builds on it and adds name, so the company form leaves the name out.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 备份用户密钥的手机及其用户
 */
@Keep
public class BackupUserKeyInfo {
    private final String userId;
    private final String name;
    private final String phone;
    private final boolean isCompanyUser;

    public BackupUserKeyInfo(String userId, String name, String phone, boolean isCompanyUser) {
        this.userId = userId;
        this.name = name;
        this.phone = phone;
        this.isCompanyUser = isCompanyUser;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isCompanyUser() {
        return isCompanyUser;
    }

    /**
     * 企业用户的备份信息
     */
    public Map<String, String> toCompanyDict() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("phone", phone);
        return map;
    }

    /**
     * 其他用户的备份信息
     */
    public Map<String, String> toOtherDict() {
        // Starts from the fresh map returned by toCompanyDict, so adding name changes no other
        // map.
        Map<String, String> map = toCompanyDict();
        map.put("name", name);
        return map;
    }

    @Override
    public String toString() {
        // name is left out of this text, unlike userId and phone.
        return "BackupUserKeyInfo{userId='" + userId + "', phone='" + phone + "', isCompanyUser=" + isCompanyUser + '}';
    }
}
