/*
 * Collects the inputs for decrypting several ciphertexts in one JavaScript call: CA identifiers,
 * the PIN, the ciphertext list, the certificate algorithm, and the cloud shield flag with its two
 * cloud-only credentials. isValid checks them in declaration order. It returns a Coupon of false
 * with a field message at the first gap, or a Coupon of true. The two cloud-only strings are
 * required only when cloudShield is true.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

@Keep
public class BatchDecryptDatasJSParameter implements IJSModel {
    private String              caId;
    private String              caUserId;
    private String              pin;
    private List<String>        ciphertexts;
    /**
     * Stored as an enum but written only through the int setter, so it holds whatever
     * EnumAlgorithm.fromValue returned.
     */
    private EnumAlgorithm       certAlgorithm;
    private Boolean             cloudShield;
    // 云审服务ca密钥标签
    private String              encCAKeyLabel;
    // 云签盾证书密钥标签
    private String              encLicToken;

    public String getCaId() {
        return caId;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public EnumAlgorithm getCertAlgorithm() {
        return certAlgorithm;
    }

    public List<String> getCiphertexts() {
        return ciphertexts;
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

        // A null list and an empty list both fail with the same message; an element that is itself
        // null or empty is still accepted.
        if (ciphertexts == null || ciphertexts.size() == 0) {
            return new Coupon<>(false, "ciphertexts不能为空");
        }

        if (certAlgorithm == null) {
            return new Coupon<>(false, "certAlgorithm不能为空");
        }

        // This null check has to precede the next if, which unboxes cloudShield and would throw
        // NullPointerException on null.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        // With cloudShield false, both labels may be absent. With it true, encCAKeyLabel is
        // checked before encLicToken, so when both are missing only encCAKeyLabel is named.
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
     * Takes the numeric code and converts it at once; if fromValue yields null, isValid later
     * rejects the request under certAlgorithm.
     */
    public void setCertAlgorithm(int certAlgorithm) {
        this.certAlgorithm = EnumAlgorithm.fromValue(certAlgorithm);
    }

    public void setCiphertexts(List<String> ciphertexts) {
        this.ciphertexts = ciphertexts;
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
        final StringBuffer sb = new StringBuffer("BatchDecryptDatasJSParameter{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", caUserId='").append(caUserId).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", ciphertexts=").append(ciphertexts);
        sb.append(", certAlgorithm=").append(certAlgorithm);
        sb.append(", cloudShield=").append(cloudShield);
        sb.append(", encCAKeyLabel='").append(encCAKeyLabel).append('\'');
        sb.append(", encLicToken='").append(encLicToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
