/*
 * Holds shield details and, for the cloud case, a key label and a licence token. isValid returns a
 * Coupon whose first value is the pass flag and whose second is a message naming the first field
 * that failed.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 评标用证书信息
 */
@Keep
public class BSCloudCertInfo implements IJSModel {

    /**
     * Boxed so a value that was never set stays null and is reported by isValid instead of
     * silently defaulting to false; shieldIndex is boxed for the same reason.
     */
    private Boolean cloudShield;

    private String  shieldId;

    private String  shieldName;

    private Integer shieldIndex;

    /** 云盾时必填 */
    @Optional
    private String  caKeyLabel;

    /** 云盾时必填 */
    @Optional
    private String  licToken;

    public BSCloudCertInfo() {
    }

    public String getCaKeyLabel() {
        return caKeyLabel;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getLicToken() {
        return licToken;
    }

    public String getShieldId() {
        return shieldId;
    }

    public Integer getShieldIndex() {
        return shieldIndex;
    }

    public String getShieldName() {
        return shieldName;
    }

    @Override
    public Coupon<Boolean, String> isValid() {

        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        if (StringUtils.isEmpty(shieldId)) {
            return new Coupon<>(false, "shieldId不能为空");
        }

        if (StringUtils.isEmpty(shieldName)) {
            return new Coupon<>(false, "shieldName不能为空");
        }

        if (shieldIndex == null) {
            return new Coupon<>(false, "shieldIndex不能为空");
        }

        // Unboxing cannot throw here because a null cloudShield has already returned above.
        if (cloudShield) {
            if (StringUtils.isEmpty(caKeyLabel)) {
                return new Coupon<>(false, "caKeyLabel不能为空");
            }

            if (StringUtils.isEmpty(licToken)) {
                return new Coupon<>(false, "licToken不能为空");
            }
        }

        return new Coupon<>(true);
    }

    public void setCaKeyLabel(String caKeyLabel) {
        this.caKeyLabel = caKeyLabel;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setLicToken(String licToken) {
        this.licToken = licToken;
    }

    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }

    public void setShieldIndex(Integer shieldIndex) {
        this.shieldIndex = shieldIndex;
    }

    public void setShieldName(String shieldName) {
        this.shieldName = shieldName;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BSCloudCertInfo{");
        sb.append("cloudShield=").append(cloudShield);
        sb.append(", shieldId='").append(shieldId).append('\'');
        sb.append(", shieldName='").append(shieldName).append('\'');
        sb.append(", shieldIndex=").append(shieldIndex);
        sb.append(", caKeyLabel='").append(caKeyLabel).append('\'');
        sb.append(", licToken='").append(licToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
