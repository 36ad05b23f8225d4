/*
 * Pairs the ID of an information authorization with the signature of a transaction serial. It
 * follows the same bean pattern as BSRetAuthSignInfo.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * 接收方请求签名结构
 */
@Keep
public class BSRetReceverReqSign {
    /**
     * 信息授权的ID
     */
    private String authInfoIndex;
    /**
     * 交易流水签名串
     */
    private String tranSeqSign;

    public BSRetReceverReqSign() {
    }

    public BSRetReceverReqSign(String authInfoIndex, String tranSeqSign) {
        this.authInfoIndex = authInfoIndex;
        this.tranSeqSign = tranSeqSign;
    }

    public String getAuthInfoIndex() {
        return authInfoIndex;
    }

    public String getTranSeqSign() {
        return tranSeqSign;
    }

    public void setAuthInfoIndex(String authInfoIndex) {
        this.authInfoIndex = authInfoIndex;
    }

    public void setTranSeqSign(String tranSeqSign) {
        this.tranSeqSign = tranSeqSign;
    }

    @Override
    public String toString() {
        // The printed prefix is RetReceverReqSign, not the class name.
        final StringBuffer sb = new StringBuffer("RetReceverReqSign{");
        sb.append("authInfoIndex='").append(authInfoIndex).append('\'');
        sb.append(", tranSeqSign='").append(tranSeqSign).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
