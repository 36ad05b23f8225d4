/*
 * Owner, user, company, business and resource settings a request may carry. ORCJSInterface
 * validates them through isValid before it starts a detection.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class OSSInfo {
    String businessType;
    @Optional
    String companyId;
    /**
     * ownerType and resourceType are ints, and isValid treats 0 as the missing value for both.
     */
    int ownerType;
    int resourceType;
    String userId;

    public String getBusinessType() {
        return businessType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Checks run in a fixed order and return the first failure with a message naming that field,
     * so only one problem is reported at a time. companyId is required only when ownerType maps to
     * EnumOwnerType.DEPARTMENT. For example, take the department ownerType with userId present but
     * companyId and businessType both empty: it fails on companyId, not businessType. With every
     * required field present and resourceType non-zero, the result is true.
     */
    public Coupon<Boolean, String> isValid() {
        if (ownerType == 0) {
            return new Coupon<>(false, "ownerType不能为空");
        }
        if (StringUtils.isEmpty(userId)) {
            return new Coupon<>(false, "userId不能为空");
        }
        if (EnumOwnerType.fromValue(ownerType) == EnumOwnerType.DEPARTMENT && StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }
        if (StringUtils.isEmpty(businessType)) {
            return new Coupon<>(false, "businessType不能为空");
        }
        if (resourceType == 0) {
            return new Coupon<>(false, "resourceType不能为空");
        }
        return new Coupon<>(true);
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("OSSInfo{");
        sb.append("ownerType=").append(ownerType);
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", businessType='").append(businessType).append('\'');
        sb.append(", resourceType='").append(resourceType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
