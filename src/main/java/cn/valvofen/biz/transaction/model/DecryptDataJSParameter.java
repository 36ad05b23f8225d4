/*
 * Parameters for a decryption request: a QR code string, a company id, a PIN, an optional uuid and
 * a preDecrypt flag. isValid returns a Coupon carrying the message for the first field that is
 * missing.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class DecryptDataJSParameter implements IJSModel {

    /** 标书加密二维码，类型为字符串 */
    private String qrCode;

    /** 密码箱列表中对应的密码箱ID */
    private String companyId;

    private String pin;

    /**
     * uuid is the only field that isValid does not check.
     */
    @Optional
    private String uuid;

    /**
     * Boxed so that a flag which was never set is caught as null by isValid instead of defaulting
     * to false.
     */
    private Boolean preDecrypt;

    public DecryptDataJSParameter() {
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPin() {
        return pin;
    }

    public Boolean getPreDecrypt() {
        return preDecrypt;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Checks qrCode, companyId, pin and then preDecrypt, returning at the first failure. Example:
     * with qrCode and companyId set, pin empty and preDecrypt null, the pin message is returned,
     * not the preDecrypt one.
     */
    @Override
    public Coupon<Boolean, String> isValid() {

        if (StringUtils.isEmpty(qrCode)) {
            return new Coupon<>(false, "qrCode不能为空");
        }

        if (StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }

        if (StringUtils.isEmpty(pin)) {
            return new Coupon<>(false, "pin不能为空");
        }

        if (preDecrypt == null) {
            return new Coupon<>(false, "preDecrypt不能为空");
        }

        return new Coupon<>(true);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPreDecrypt(Boolean preDecrypt) {
        this.preDecrypt = preDecrypt;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DecryptDataJSParameter{");
        sb.append("qrCode='").append(qrCode).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", uuid='").append(uuid).append('\'');
        sb.append(", preDecrypt=").append(preDecrypt);
        sb.append('}');
        return sb.toString();
    }
}
