/*
 * Holds a company administrator's user id and telephone. It is filled either through the
 * two-argument constructor or through the empty constructor followed by the setters.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

/**
 * 企业用户（管理员）信息
 */
@Keep
public class BSGCompanyUserInfo {
    private String userId;
    private String telephone;

    /**
     * Both fields stay null until the setters run.
     */
    public BSGCompanyUserInfo() {
    }

    public BSGCompanyUserInfo(String userId, String telephone) {
        this.userId = userId;
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserId() {
        return userId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "BSGCompanyUserInfo{userId='" + userId + "', telephone='" + telephone + "'}";
    }
}
