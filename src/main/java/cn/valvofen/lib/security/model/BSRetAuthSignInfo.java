/*
 * Pairs the ID of an information authorization with its signature string. It is a mutable bean
 * with an empty and an all-field constructor.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * 信息授权签名结构
 */
@Keep
public class BSRetAuthSignInfo {
    /**
     * 信息授权的ID
     */
    private String authInfoIndex;
    /**
     * 签名串
     */
    private String sign;

    public BSRetAuthSignInfo() {
    }

    public BSRetAuthSignInfo(String authInfoIndex, String sign) {
        this.authInfoIndex = authInfoIndex;
        this.sign = sign;
    }

    public String getAuthInfoIndex() {
        return authInfoIndex;
    }

    public String getSign() {
        return sign;
    }

    public void setAuthInfoIndex(String authInfoIndex) {
        this.authInfoIndex = authInfoIndex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // The printed prefix is RetAuthSignInfos, not the class name, so search logs for that
        // text.
        final StringBuffer sb = new StringBuffer("RetAuthSignInfos{");
        sb.append("authInfoIndex='").append(authInfoIndex).append('\'');
        sb.append(", sign='").append(sign).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
