/*
 * Gathers the inputs for decrypting one ciphertext from JavaScript and validates them with
 * isValid. The checks run in field order, each returning a Coupon of false and a message naming
 * the field, so a caller sees only the first problem. Passing all of them yields a Coupon of true.
 * The two cloud credential strings become mandatory only when cloudShield is true.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class DecDataJSParameter implements IJSModel {
    private String        caId;
    private String        caUserId;
    private String        pin;
    /**
     * Checked only for emptiness; its format is not examined here.
     */
    private String        ciphertext;
    /**
     * Written only through setCertAlgorithm(int), which maps the number with
     * EnumAlgorithm.fromValue, so its getter and setter use different types.
     */
    private EnumAlgorithm certAlgorithm;
    /**
     * Boxed so that a caller who never sends the flag can be told apart from one who sends false.
     */
    private Boolean       cloudShield;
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

    public String getEncCAKeyLabel() {
        return encCAKeyLabel;
    }

    public String getEncLicToken() {
        return encLicToken;
    }

    public String getPin() {
        return pin;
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

        if (certAlgorithm == null) {
            return new Coupon<>(false, "certAlgorithm不能为空");
        }

        // Must come before the branch below, since if (cloudShield) unboxes the value and would
        // throw on null.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        // Example: cloudShield true, encCAKeyLabel "k" and encLicToken empty give the encLicToken
        // failure; the same values with cloudShield false pass.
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
     * If fromValue returns null for the number, certAlgorithm stays null and isValid fails on it.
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

    public void setEncCAKeyLabel(String encCAKeyLabel) {
        this.encCAKeyLabel = encCAKeyLabel;
    }

    public void setEncLicToken(String encLicToken) {
        this.encLicToken = encLicToken;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DecDataJSParameter{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", caUserId='").append(caUserId).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", ciphertext='").append(ciphertext).append('\'');
        sb.append(", certAlgorithm=").append(certAlgorithm);
        sb.append(", cloudShield=").append(cloudShield);
        sb.append(", encCAKeyLabel='").append(encCAKeyLabel).append('\'');
        sb.append(", encLicToken='").append(encLicToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
