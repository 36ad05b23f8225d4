/*
 * A bean pairing public bid information with an encrypted payload, a timestamp and a status; it
 * carries data only and checks nothing.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

@Keep
public class BSBidInfo {

    private BSPublicInfo publicInfo;

    private String       encryptedInfo;

    /**
     * Stored as a primitive long, so a value that was never set reads as 0 rather than null; the
     * same holds for status.
     */
    private long         timestamp;

    private int          status;

    public BSBidInfo() {
    }

    public String getEncryptedInfo() {
        return encryptedInfo;
    }

    public BSPublicInfo getPublicInfo() {
        return publicInfo;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEncryptedInfo(String encryptedInfo) {
        this.encryptedInfo = encryptedInfo;
    }

    public void setPublicInfo(BSPublicInfo publicInfo) {
        this.publicInfo = publicInfo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints encryptedInfo in full and nests publicInfo through its own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BSBidInfo{");
        sb.append("publicInfo=").append(publicInfo);
        sb.append(", encryptedInfo='").append(encryptedInfo).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
