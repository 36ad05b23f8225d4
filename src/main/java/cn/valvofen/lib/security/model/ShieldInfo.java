/*
 * Holds caType, caUserId, pubKey, keyLable, licToken and caId for one shield entry, with plain
 * accessors and a toString.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

@Keep
public class ShieldInfo {
    /**
     * An int, so it reads 0 until setCaType runs; no table here maps it to a meaning.
     */
    private int caType;
    private String caUserId;
    private String pubKey;
    private String keyLable;
    private String licToken;
    private String caId;

    public String getCaId() {
        return caId;
    }

    public int getCaType() {
        return caType;
    }

    public String getCaUserId() {
        return caUserId;
    }

    /**
     * The spelling keyLable is used in the field, getter, setter and toString key, so renaming it
     * means changing all four.
     */
    public String getKeyLable() {
        return keyLable;
    }

    public String getLicToken() {
        return licToken;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setCaType(int caType) {
        this.caType = caType;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    public void setKeyLable(String keyLable) {
        this.keyLable = keyLable;
    }

    public void setLicToken(String licToken) {
        this.licToken = licToken;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    @Override
    public String toString() {
        final StringBuffer stringBuffer = new StringBuffer("ShieldInfo{");
        // caType is the only field printed without quotes, e.g. caType=0 for a fresh instance.
        stringBuffer.append("caType=").append(caType);
        stringBuffer.append(", caUserId='").append(caUserId).append('\'');
        stringBuffer.append(", pubKey='").append(pubKey).append('\'');
        stringBuffer.append(", keyLable='").append(keyLable).append('\'');
        stringBuffer.append(", licToken='").append(licToken).append('\'');
        stringBuffer.append(", caId='").append(caId).append('\'');
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
