/*
 * Carries the optional OSSInfo a business-license request may include, and validates it only when
 * present.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;

@Keep
public class BusinessLicenseJSParameter {
    @Optional
    OSSInfo ossInfo;

    public OSSInfo getOssInfo() {
        return ossInfo;
    }

    /**
     * With no ossInfo the request is accepted. Otherwise the OSSInfo verdict and its message are
     * returned unchanged.
     */
    public Coupon<Boolean, String> isValid() {
        if (ossInfo != null) {
            return ossInfo.isValid();
        }
        return new Coupon<>(true);
    }

    public void setOssInfo(OSSInfo ossInfo) {
        this.ossInfo = ossInfo;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BusinessLicenseJSParameter{");
        sb.append("ossInfo=").append(ossInfo);
        sb.append('}');
        return sb.toString();
    }
}
