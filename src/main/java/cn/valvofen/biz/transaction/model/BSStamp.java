/*
 * A plain bean for a stamp: an id, a display name and a data string in stampDataBase64, with no
 * checks.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

@Keep
public class BSStamp {

    private String stampId;
    private String stampName;
    private String stampDataBase64;

    public BSStamp() {
    }

    public String getStampDataBase64() {
        return stampDataBase64;
    }

    public String getStampId() {
        return stampId;
    }

    public String getStampName() {
        return stampName;
    }

    public void setStampDataBase64(String stampDataBase64) {
        this.stampDataBase64 = stampDataBase64;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public void setStampName(String stampName) {
        this.stampName = stampName;
    }

    /**
     * Prints stampDataBase64 in full, so the output grows with the size of the stamp data.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BSStamp{");
        sb.append("stampId='").append(stampId).append('\'');
        sb.append(", stampName='").append(stampName).append('\'');
        sb.append(", stampDataBase64='").append(stampDataBase64).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
