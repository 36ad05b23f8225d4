/*
 * Carries everything needed to decrypt a digital envelope and the data it protects from one
 * JavaScript call: CA identifiers, PIN, ciphertext, the envelope itself, the symmetric and
 * certificate algorithms, and the cloud shield flag with its two cloud-only credentials. Both
 * algorithm fields arrive as numbers and are turned into enums by their setters. isValid checks
 * the fields one by one. It returns a Coupon of false with a message naming the first failing
 * field, or a Coupon of true when all pass.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class DecryptDigitalEnvelopeAndDataJSParameter implements IJSModel {
    /**
     * id is set, read and printed but never validated, so a request without it passes isValid.
     */
    private String id;
    private String                           caId;
    private String                           caUserId;
    private String                           pin;
    private String                           ciphertext;
    /**
     * Must be non-empty, as ciphertext must; each is checked separately and reported under its own
     * name.
     */
    private String                           digitalEnvelope;
    /**
     * Filled only by setSymmetricEncryptAlgorithm(int) through
     * EnumSymmetricEncryptAlgorithm.fromValue; a null result is caught by isValid.
     */
    private EnumSymmetricEncryptAlgorithm    symmetricEncryptAlgorithm;
    private EnumAlgorithm                    certAlgorithm;
    private Boolean                          cloudShield;
    // 云审服务ca密钥标签
    private String encCAKeyLabel;
    // 云签盾证书密钥标签
    private String encLicToken;

    public String getCaId() {
        return caId;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public EnumAlgorithm getCertAlgorithm() {
        return certAlgorithm;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getDigitalEnvelope() {
        return digitalEnvelope;
    }

    public String getEncCAKeyLabel() {
        return encCAKeyLabel;
    }

    public String getEncLicToken() {
        return encLicToken;
    }

    public String getId() {
        return id;
    }

    public String getPin() {
        return pin;
    }

    public EnumSymmetricEncryptAlgorithm getSymmetricEncryptAlgorithm() {
        return symmetricEncryptAlgorithm;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(caId)) {
            return new Coupon<>(false, "caId不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (StringUtils.isEmpty(pin)) {
            return new Coupon<>(false, "pin不能为空");
        }

        if (StringUtils.isEmpty(ciphertext)) {
            return new Coupon<>(false, "ciphertext不能为空");
        }

        if (StringUtils.isEmpty(digitalEnvelope)) {
            return new Coupon<>(false, "digitalEnvelope不能为空");
        }

        // The symmetric algorithm is checked before the certificate algorithm, so when both are
        // null the message names symmetricEncryptAlgorithm.
        if (symmetricEncryptAlgorithm == null) {
            return new Coupon<>(false, "symmetricEncryptAlgorithm不能为空");
        }

        if (certAlgorithm == null) {
            return new Coupon<>(false, "certAlgorithm不能为空");
        }

        // Placed ahead of the if (cloudShield) branch, which unboxes the Boolean and would throw
        // NullPointerException if it were null.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        // Trace: with every field filled, cloudShield true and encCAKeyLabel empty, the method
        // returns the encCAKeyLabel failure and never looks at encLicToken. Switching cloudShield
        // to false makes the same request valid.
        if (cloudShield) {
            if (StringUtils.isEmpty(encCAKeyLabel)) {
                return new Coupon<>(false, "encCAKeyLabel不能为空");
            }

            if (StringUtils.isEmpty(encLicToken)) {
                return new Coupon<>(false, "encLicToken不能为空");
            }
        }

        return new Coupon<>(true);
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    /**
     * Applies the same conversion to the certificate algorithm through EnumAlgorithm.fromValue.
     */
    public void setCertAlgorithm(int certAlgorithm) {
        this.certAlgorithm = EnumAlgorithm.fromValue(certAlgorithm);
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setDigitalEnvelope(String digitalEnvelope) {
        this.digitalEnvelope = digitalEnvelope;
    }

    public void setEncCAKeyLabel(String encCAKeyLabel) {
        this.encCAKeyLabel = encCAKeyLabel;
    }

    public void setEncLicToken(String encLicToken) {
        this.encLicToken = encLicToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Converts the numeric code immediately; the getter returns the enum, not the number given
     * here.
     */
    public void setSymmetricEncryptAlgorithm(int symmetricEncryptAlgorithm) {
        this.symmetricEncryptAlgorithm = EnumSymmetricEncryptAlgorithm.fromValue(symmetricEncryptAlgorithm);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DecryptDigitalEnvelopeAndDataJSParameter{");
        sb.append("id='").append(id).append('\'');
        sb.append(", caId='").append(caId).append('\'');
        sb.append(", caUserId='").append(caUserId).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", ciphertext='").append(ciphertext).append('\'');
        sb.append(", digitalEnvelope='").append(digitalEnvelope).append('\'');
        sb.append(", symmetricEncryptAlgorithm=").append(symmetricEncryptAlgorithm);
        sb.append(", certAlgorithm=").append(certAlgorithm);
        sb.append(", cloudShield=").append(cloudShield);
        sb.append(", encCAKeyLabel='").append(encCAKeyLabel).append('\'');
        sb.append(", encLicToken='").append(encLicToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
