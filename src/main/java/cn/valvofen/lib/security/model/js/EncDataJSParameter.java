/*
 * Holds the arguments for a data-encryption request coming from the JS side and checks them before
 * use. Fields are filled through setters, with the algorithm arriving as an int code that is
 * turned into an EnumAlgorithm on the way in. isValid checks each field in declaration order and
 * returns a Coupon whose first value is false, plus a message naming the first missing field, or
 * true when all seven are present. The getters return fields exactly as set, so none is known to
 * be filled unless isValid has passed.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 加密数据功能参数
 */
@Keep
public class EncDataJSParameter implements IJSModel {
    private String            pin;
    private String            caUserId;
    private String            text;
    /**
     * Boxed Boolean, so an unset value stays null and isValid can tell it apart from false.
     */
    private Boolean           cloudShield;
    private String            encCert;
    private String            encPublicKey;
    /**
     * Stored as the enum, although its setter takes an int code.
     */
    private EnumAlgorithm     certAlgorithm;

    public String getCaUserId() {
        return caUserId;
    }

    public EnumAlgorithm getCertAlgorithm() {
        return certAlgorithm;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncPublicKey() {
        return encPublicKey;
    }

    public String getPin() {
        return pin;
    }

    public String getText() {
        return text;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Checks stop at the first failure, so with both pin and text empty the message names only
        // pin.
        if (StringUtils.isEmpty(this.pin)) {
            return new Coupon<>(false, "pin不能为空");
        }

        if (StringUtils.isEmpty(this.caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (StringUtils.isEmpty(this.text)) {
            return new Coupon<>(false, "text不能为空");
        }

        // Only null is rejected here; false passes.
        if (this.cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        if (StringUtils.isEmpty(this.encCert)) {
            return new Coupon<>(false, "encCert不能为空");
        }

        if (StringUtils.isEmpty(this.encPublicKey)) {
            return new Coupon<>(false, "encPublicKey不能为空");
        }

        if (this.certAlgorithm == null) {
            return new Coupon<>(false, "certAlgorithm不能为空");
        }

        return new Coupon<>(true);
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    /**
     * Stores whatever EnumAlgorithm.fromValue returns for the code; if that lookup yields null,
     * isValid later reports certAlgorithm as empty.
     */
    public void setCertAlgorithm(int certAlgorithm) {
        this.certAlgorithm = EnumAlgorithm.fromValue(certAlgorithm);
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncPublicKey(String encPublicKey) {
        this.encPublicKey = encPublicKey;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, pin and text included.
        return new StringBuffer("EncDataJSParameter{")
            .append("pin='")
            .append(pin)
            .append('\'')
            .append(", caUserId='")
            .append(caUserId)
            .append('\'')
            .append(", text='")
            .append(text)
            .append('\'')
            .append(", cloudShield=")
            .append(cloudShield)
            .append(", encCert='")
            .append(encCert)
            .append('\'')
            .append(", encPublicKey='")
            .append(encPublicKey)
            .append('\'')
            .append(", certAlgorithm=")
            .append(certAlgorithm)
            .append('}')
            .toString();
    }
}
