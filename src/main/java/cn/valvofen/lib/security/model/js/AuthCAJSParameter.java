/*
 * Carries the arguments for a CA authorisation call made from JavaScript and validates them
 * through isValid. That method returns a Coupon holding false plus a field message at the first
 * failed check, or true otherwise.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class AuthCAJSParameter implements IJSModel {
    private String  authId;
    private String  authInfos;
    private String  tranOwner;
    /**
     * Defaults to false and is never looked at by isValid, so leaving it unset is always accepted.
     */
    private boolean isCloudAuth = false;

    public String getAuthId() {
        return authId;
    }

    public String getAuthInfos() {
        return authInfos;
    }

    public String getTranOwner() {
        return tranOwner;
    }

    public boolean isCloudAuth() {
        return isCloudAuth;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // authId is checked first, so when it and both other strings are empty the message names
        // authId only.
        if (StringUtils.isEmpty(authId)) {
            return new Coupon<>(false, "authId不能为空");
        }

        // Either identifier suffices: with authInfos null and tranOwner set, this check passes; it
        // fails only when both are empty.
        if (StringUtils.isEmpty(authInfos) && StringUtils.isEmpty(tranOwner)) {
            return new Coupon<>(false, "authInfos或tranOwner至少一个非空");
        }

        return new Coupon<>(true);
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthInfos(String authInfos) {
        this.authInfos = authInfos;
    }

    public void setCloudAuth(boolean cloudAuth) {
        isCloudAuth = cloudAuth;
    }

    public void setTranOwner(String tranOwner) {
        this.tranOwner = tranOwner;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AuthCAJSParameter{");
        sb.append("authId='").append(authId).append('\'');
        sb.append(", authInfos='").append(authInfos).append('\'');
        sb.append(", tranOwner='").append(tranOwner).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
