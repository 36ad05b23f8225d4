/*
 * Response model carrying the information to be signed, the id generated for it, and an optional
 * tranOwner value.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * 获取签名信息
 */
@Keep
public class InitShieldAuthResponse {
    /**
     * 待签名的信息
     */
    private String authInfos;
    @Optional
    private String tranOwner;

    /**
     * authInfo生成的id
     */
    private String authId;

    /**
     * authId is the id generated for authInfos, so the two values belong together.
     */
    public String getAuthId() {
        return authId;
    }

    public String getAuthInfos() {
        return authInfos;
    }

    public String getTranOwner() {
        return tranOwner;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthInfos(String authInfos) {
        this.authInfos = authInfos;
    }

    public void setTranOwner(String tranOwner) {
        this.tranOwner = tranOwner;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order.
        return new StringBuffer("InitShieldAuthResponse{")
                .append("authInfos='").append(authInfos).append('\'')
                .append(", tranOwner='").append(tranOwner).append('\'')
                .append(", authId='").append(authId).append('\'')
                .append('}')
                .toString();
    }
}
