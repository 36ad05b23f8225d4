/*
 * Plain request holder pairing a channel uuid with a company id. It has no validation, so either
 * field may be null when sent, and the two-argument constructor takes uuid first, then companyId.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

@Keep
public class GetEncryptInfoParameter {
    private String uuid;
    private String companyId;

    public GetEncryptInfoParameter() {
    }

    public String getCompanyId() {
        return companyId;
    }
    public String getUuid() {
        return uuid;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "GetEncryptInfoParameter{"
                + "uuid='" + uuid + '\''
                + ", companyId='" + companyId + '\''
                + '}';
    }

    public GetEncryptInfoParameter(String uuid, String companyId) {
        this.uuid = uuid;
        this.companyId = companyId;
    }

}
