/*
 * Identifies a CA certificate by id and user id, together with its algorithm; BSPublicInfo holds
 * one as enctyptCAInfo.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.net.EnumCertAlgorithm;

@Keep
public class CAInfo {

    private String              caId;

    private String              caUserId;

    private EnumCertAlgorithm algorithm;

    public CAInfo() {
    }

    public EnumCertAlgorithm getAlgorithm() {
        return algorithm;
    }

    public String getCaId() {
        return caId;
    }

    public String getCaUserId() {
        return caUserId;
    }

    /**
     * Unlike BSSignInfo, which keeps the raw Integer and maps it on demand, this setter maps the
     * int once through EnumCertAlgorithm.fromValue and keeps only the enum, so the original number
     * is not retained.
     */
    public void setAlgorithm(int algorithm) {
        this.algorithm = EnumCertAlgorithm.fromValue(algorithm);
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CAInfo{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", caUserId='").append(caUserId).append('\'');
        sb.append(", algorithm=").append(algorithm);
        sb.append('}');
        return sb.toString();
    }
}
