/*
 * Carries the JS arguments for verifying a signature and validates them the same way as the
 * signing parameter, returning a Coupon for the first missing field. Unlike signing, it needs the
 * signature itself but no pin, certificate or cloud-shield key fields. cloudShield must be
 * present, but its value adds no checks.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * JS传入参数 - 验证签名
 */
@Keep
public class VerifySignatureJSParameter implements IJSModel {
    /**
     * isValid only rejects 0, the int default for an unset value. Any other number passes.
     */
    private int algorithm;
    private String caUserId;
    private String plaintext;
    private String signature;
    /**
     * Boxed so that a missing value stays null and fails isValid rather than defaulting to false.
     */
    private Boolean pretreatmentPlaintext;
    private String signPublicKey;
    private Boolean cloudShield;

    public int getAlgorithm() {
        return algorithm;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public String getSignPublicKey() {
        return signPublicKey;
    }

    public String getSignature() {
        return signature;
    }

    public Boolean isPretreatmentPlaintext() {
        return pretreatmentPlaintext;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Checks run in the order algorithm, caUserId, plaintext, signature,
        // pretreatmentPlaintext, signPublicKey, cloudShield, and only the first failure is
        // reported.
        if (algorithm == 0) {
            return new Coupon<>(false, "algorithm不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (StringUtils.isEmpty(plaintext)) {
            return new Coupon<>(false, "plaintext不能为空");
        }

        if (StringUtils.isEmpty(signature)) {
            return new Coupon<>(false, "signature不能为空");
        }

        if (pretreatmentPlaintext == null) {
            return new Coupon<>(false, "pretreatmentPlaintext不能为空");
        }

        if (StringUtils.isEmpty(signPublicKey)) {
            return new Coupon<>(false, "signPublicKey不能为空");
        }

        // Null is rejected, but true and false are both accepted with no further checks.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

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

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    public void setPretreatmentPlaintext(Boolean pretreatmentPlaintext) {
        this.pretreatmentPlaintext = pretreatmentPlaintext;
    }

    public void setSignPublicKey(String signPublicKey) {
        this.signPublicKey = signPublicKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order. Nulls appear as the text null.
        return new StringBuffer("VerifySignatureJSParameter{")
                .append("algorithm=").append(algorithm)
                .append(", caUserId='").append(caUserId).append('\'')
                .append(", plaintext='").append(plaintext).append('\'')
                .append(", signature='").append(signature).append('\'')
                .append(", pretreatmentPlaintext=").append(pretreatmentPlaintext)
                .append(", signPublicKey='").append(signPublicKey).append('\'')
                .append(", cloudShield=").append(cloudShield)
                .append('}')
                .toString();
    }
}
