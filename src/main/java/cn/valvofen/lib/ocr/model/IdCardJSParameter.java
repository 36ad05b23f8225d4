/*
 * Options a page sends with an ID-card request: an optional id and name, an isBack flag, a maximum
 * expiry date, and optional OSSInfo. Only the OSSInfo is validated, and only when it is supplied.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;

@Keep
public class IdCardJSParameter {
    @Optional
    String id;
    boolean isBack;
    /**
     * An int that stays 0 when never set. isValid does not check it.
     */
    @Optional
    int maxExpireDate;
    @Optional
    String name;
    @Optional
    OSSInfo ossInfo;

    public String getId() {
        return id;
    }

    public int getMaxExpireDate() {
        return maxExpireDate;
    }

    public String getName() {
        return name;
    }

    public OSSInfo getOssInfo() {
        return ossInfo;
    }

    public boolean isBack() {
        return isBack;
    }

    /**
     * Same rule as BusinessLicenseJSParameter: without ossInfo the request passes. id, name,
     * isBack and maxExpireDate are not checked here.
     */
    public Coupon<Boolean, String> isValid() {
        if (ossInfo != null) {
            return ossInfo.isValid();
        }
        return new Coupon<>(true);
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxExpireDate(int maxExpireDate) {
        this.maxExpireDate = maxExpireDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOssInfo(OSSInfo ossInfo) {
        this.ossInfo = ossInfo;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("IdCardJSParameter{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", maxExpireDate=").append(maxExpireDate);
        sb.append(", isBack=").append(isBack);
        sb.append(", ossInfo=").append(ossInfo);
        sb.append('}');
        return sb.toString();
    }
}
