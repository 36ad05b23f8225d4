/*
 * Holds the issuing authority and the issue and expiry dates as they come from one side of an ID
 * card.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

@Keep
public class IdCardBackInfo {
    /**
     * Both dates are plain ints, so a date that was never set reads as 0 rather than null. A
     * caller cannot tell an absent date from a zero one.
     */
    int expireDate;
    int issueDate;
    String issuingAuthority;

    public int getExpireDate() {
        return expireDate;
    }

    public int getIssueDate() {
        return issueDate;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    public void setIssueDate(int issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("IdCardBackInfo{");
        sb.append("issueDate=").append(issueDate);
        sb.append(", expireDate=").append(expireDate);
        sb.append(", issuingAuthority='").append(issuingAuthority).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
