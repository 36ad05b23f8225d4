/*
 * Carries the arguments a JS caller passes for a signing request and checks them before use.
 * Callers fill it through the setters, call isValid, and read the getters only when the returned
 * Coupon holds true. isValid reports just the first missing field. The cloudShield flag decides
 * whether signCAKeyLabel and signLicToken are required as well.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * JS传入参数 - 签名
 */
@Keep
public class SignatureJSParameter implements IJSModel {
    /**
     * Codes for the algorithm field. The int default 0 stands for no algorithm set and is rejected
     * by isValid.
     */
    public final static int RSA = 1;
    public final static int SM2 = 2;

    /**
     * isValid compares this only against 0, so any non-zero code passes validation, not just RSA
     * or SM2.
     */
    private int algorithm;
    private String caUserId;
    private String pin;
    private String plaintext;
    /**
     * Boxed so that an unset value stays null and isValid can reject it. A primitive boolean would
     * default to false and hide the omission.
     */
    private Boolean pretreatmentPlaintext;
    private String signCert;
    private String signPublicKey;
    /**
     * Boxed for the same reason as pretreatmentPlaintext. Null fails isValid, and true makes two
     * more fields required.
     */
    private Boolean cloudShield;
    /**
     * Required only when cloudShield is true, together with signLicToken. Otherwise neither is
     * checked.
     */
    private String signCAKeyLabel;
    private String signLicToken;

    public int getAlgorithm() {
        return algorithm;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getPin() {
        return pin;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public String getSignCAKeyLabel() {
        return signCAKeyLabel;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getSignLicToken() {
        return signLicToken;
    }

    public String getSignPublicKey() {
        return signPublicKey;
    }

    public Boolean isPretreatmentPlaintext() {
        return pretreatmentPlaintext;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Checks run in a fixed order and return at the first failure. A caller missing both pin
        // and plaintext is told only about pin.
        if (algorithm == 0) {
            return new Coupon<>(false, "algorithm不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (StringUtils.isEmpty(pin)) {
            return new Coupon<>(false, "pin不能为空");
        }

        if (StringUtils.isEmpty(plaintext)) {
            return new Coupon<>(false, "plaintext不能为空");
        }

        if (pretreatmentPlaintext == null) {
            return new Coupon<>(false, "pretreatmentPlaintext不能为空");
        }

        if (StringUtils.isEmpty(signCert)) {
            return new Coupon<>(false, "signCert不能为空");
        }

        if (StringUtils.isEmpty(signPublicKey)) {
            return new Coupon<>(false, "signPublicKey不能为空");
        }

        // This null check must stay before the if below, since unboxing a null cloudShield there
        // would throw NullPointerException.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        // Example: with cloudShield true, signCAKeyLabel set and signLicToken empty, the result is
        // false with the signLicToken message. With cloudShield false, both checks are skipped.
        if (cloudShield) {
            if (StringUtils.isEmpty(signCAKeyLabel)) {
                return new Coupon<>(false, "signCAKeyLabel不能为空");
            }
            if (StringUtils.isEmpty(signLicToken)) {
                return new Coupon<>(false, "signLicToken不能为空");
            }
        }

        // Reached only after every required field has passed. The Coupon carries no message in
        // this case.
        return new Coupon<>(true);
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    public void setPretreatmentPlaintext(Boolean pretreatmentPlaintext) {
        this.pretreatmentPlaintext = pretreatmentPlaintext;
    }

    public void setSignCAKeyLabel(String signCAKeyLabel) {
        this.signCAKeyLabel = signCAKeyLabel;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSignLicToken(String signLicToken) {
        this.signLicToken = signLicToken;
    }

    public void setSignPublicKey(String signPublicKey) {
        this.signPublicKey = signPublicKey;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order. Null fields print as the text null.
        return new StringBuffer("SignatureJSParameter{")
                .append("algorithm=").append(algorithm)
                .append(", caUserId='").append(caUserId).append('\'')
                .append(", pin='").append(pin).append('\'')
                .append(", plaintext='").append(plaintext).append('\'')
                .append(", pretreatmentPlaintext=").append(pretreatmentPlaintext)
                .append(", signCert='").append(signCert).append('\'')
                .append(", signPublicKey='").append(signPublicKey).append('\'')
                .append(", cloudShield=").append(cloudShield)
                .append(", signCAKeyLabel='").append(signCAKeyLabel).append('\'')
                .append(", signLicToken='").append(signLicToken).append('\'')
                .append('}')
                .toString();
    }
}
