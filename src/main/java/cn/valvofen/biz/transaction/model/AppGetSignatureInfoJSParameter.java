/*
 * A bean with a company id, a platform id and a sign type; isValid reports whether all three are
 * set.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class AppGetSignatureInfoJSParameter {

    private String            companyId;

    private String            platformId;

    /**
     * Set only from an int through EnumSignType.fromValue; whatever that returns for a given
     * number is stored here, and isValid rejects null.
     */
    private EnumSignType signType;

    public AppGetSignatureInfoJSParameter() {
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public EnumSignType getSignType() {
        return signType;
    }

    /**
     * Checks companyId, platformId and then signType, returning false at the first one that fails;
     * the strings are checked with StringUtils.isEmpty and signType only for null.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(companyId)) {
            return false;
        }

        if (StringUtils.isEmpty(platformId)) {
            return false;
        }

        if (signType == null) {
            return false;
        }

        return true;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setSignType(int signType) {
        this.signType = EnumSignType.fromValue(signType);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppGetSignatureInfoJSParameter{");
        sb.append("companyId='").append(companyId).append('\'');
        sb.append(", platformId='").append(platformId).append('\'');
        sb.append(", signType=").append(signType);
        sb.append('}');
        return sb.toString();
    }
}
