/*
 * Carries five string values, caUserId, pin, userCaId, companyId and qrCode, with plain getters
 * and setters, and isValid reports whether every one of them is non-empty.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * @description: 加解密的JS参数
 */
@Keep
public class EncDataJSParameter {

    private String caUserId;
    private String pin;
    private String userCaId;
    private String companyId;
    /**
     * 业务表单id（业务流水）
     */
    private String qrCode;

    public String getCaUserId() {
        return caUserId;
    }
    public String getCompanyId() {
        return companyId;
    }
    public String getPin() {
        return pin;
    }
    public String getQrCode() {
        return qrCode;
    }
    public String getUserCaId() {
        return userCaId;
    }

    /**
     * Returns a bare boolean rather than the Coupon verdict used by the IJSModel classes, so a
     * caller learns only that some field is missing, not which one. Fields are checked in
     * declaration order, and the first one that StringUtils.isEmpty rejects ends the check with
     * false; true needs all five.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(caUserId)) {
            return false;
        }
        if (StringUtils.isEmpty(pin)) {
            return false;
        }
        if (StringUtils.isEmpty(userCaId)) {
            return false;
        }
        if (StringUtils.isEmpty(companyId)) {
            return false;
        }
        if (StringUtils.isEmpty(qrCode)) {
            return false;
        }
        return true;
    }
    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public void setPin(String pin) {
        this.pin = pin;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setUserCaId(String userCaId) {
        this.userCaId = userCaId;
    }

    @Override
    public String toString() {
        return "EncDataJSParameter{"
                + "caUserId='" + caUserId + '\''
                + ", pin='" + pin + '\''
                + ", userCaId='" + userCaId + '\''
                + ", companyId='" + companyId + '\''
                + ", qrCode='" + qrCode + '\''
                + '}';
    }

}
