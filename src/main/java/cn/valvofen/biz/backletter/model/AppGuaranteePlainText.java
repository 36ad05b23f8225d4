/*
 * Holds the plain-text fields of one electronic guarantee as a mutable bean, with a getter and
 * setter per field and a toString listing every field. @Keep stops shrinkers such as R8 from
 * removing or renaming the class, which matters for code that reaches it by name through
 * reflection. Every field is a reference type, including the times and the type code, so any of
 * them can be null.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * APP端使用的电子保函明文
 *
 */
@Keep
public class AppGuaranteePlainText {

    /**
     * Fields are package-private, so other classes in cn.valvofen.biz.backletter.model can read
     * and write them directly, bypassing the setters.
     */
    String elgId;
    String encryptedOrderId;
    String cert;
    String guaranteeOrgId;
    String guaranteeOrgName;
    String companyName;//成交投标人
    String licenseNumber;//营业执照注册号
    String orderId;
    String guaranteeId;
    @Optional
    String validateCode;
    /**
     * Amounts are kept as text, so no rounding or parsing happens here; callers that compare or
     * add them must parse them first.
     */
    String tenderBond;//保函金额
    @Optional
    String guaranteeFee;
    String elgUrl;
    /**
     * Times are boxed Longs whose unit is not fixed by this class; a null value stays null through
     * the getter.
     */
    Long applyTime;
    Long receiveDeadline;//保函截至时间
    String projectId;
    String projectCode;
    String projectName;
    String sectionId;
    String sectionCode;
    String sectionName;
    String companyId;
    @Optional
    Integer guaranteeType;

    @Optional
    Long submitTime;// 提交上交平台的时间

    @Optional
    Long elgResultTime;// 平台返回保函的结果时间


    /**
     * Returns the boxed value as stored. Assigning it to a primitive long unboxes it and throws
     * NullPointerException when the field was never set.
     */
    public Long getApplyTime() {
        return applyTime;
    }

    public String getCert() {
        return cert;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getElgId() {
        return elgId;
    }

    public Long getElgResultTime() {
        return elgResultTime;
    }

    public String getElgUrl() {
        return elgUrl;
    }

    public String getEncryptedOrderId() {
        return encryptedOrderId;
    }

    public String getGuaranteeFee() {
        return guaranteeFee;
    }

    public String getGuaranteeId() {
        return guaranteeId;
    }

    public String getGuaranteeOrgId() {
        return guaranteeOrgId;
    }

    public String getGuaranteeOrgName() {
        return guaranteeOrgName;
    }

    /**
     * The same unboxing rule applies here: a missing guaranteeType read into an int throws
     * NullPointerException.
     */
    public Integer getGuaranteeType() {
        return guaranteeType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public Long getReceiveDeadline() {
        return receiveDeadline;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public Long getSubmitTime() {
        return submitTime;
    }

    public String getTenderBond() {
        return tenderBond;
    }

    public String getValidateCode() {
        return validateCode;
    }

    /**
     * Setters store what they are given with no checks, so null and empty strings are accepted and
     * kept.
     */
    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setElgId(String elgId) {
        this.elgId = elgId;
    }

    public void setElgResultTime(Long elgResultTime) {
        this.elgResultTime = elgResultTime;
    }

    public void setElgUrl(String elgUrl) {
        this.elgUrl = elgUrl;
    }

    public void setEncryptedOrderId(String encryptedOrderId) {
        this.encryptedOrderId = encryptedOrderId;
    }

    public void setGuaranteeFee(String guaranteeFee) {
        this.guaranteeFee = guaranteeFee;
    }

    public void setGuaranteeId(String guaranteeId) {
        this.guaranteeId = guaranteeId;
    }

    public void setGuaranteeOrgId(String guaranteeOrgId) {
        this.guaranteeOrgId = guaranteeOrgId;
    }

    public void setGuaranteeOrgName(String guaranteeOrgName) {
        this.guaranteeOrgName = guaranteeOrgName;
    }

    public void setGuaranteeType(Integer guaranteeType) {
        this.guaranteeType = guaranteeType;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReceiveDeadline(Long receiveDeadline) {
        this.receiveDeadline = receiveDeadline;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }

    public void setTenderBond(String tenderBond) {
        this.tenderBond = tenderBond;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    @Override
    public String toString() {
        // Builds a single line listing all 25 fields in declaration order.
        final StringBuffer sb = new StringBuffer("AppGuaranteePlainText{");
        // String fields are wrapped in single quotes and the boxed numbers are not, so an unset
        // elgId prints as elgId='null' while an unset applyTime prints as applyTime=null. Quotes
        // inside a value are not escaped.
        sb.append("elgId='").append(elgId).append('\'');
        sb.append(", encryptedOrderId='").append(encryptedOrderId).append('\'');
        sb.append(", cert='").append(cert).append('\'');
        sb.append(", guaranteeOrgId='").append(guaranteeOrgId).append('\'');
        sb.append(", guaranteeOrgName='").append(guaranteeOrgName).append('\'');
        sb.append(", companyName='").append(companyName).append('\'');
        sb.append(", licenseNumber='").append(licenseNumber).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", guaranteeId='").append(guaranteeId).append('\'');
        sb.append(", validateCode='").append(validateCode).append('\'');
        sb.append(", tenderBond='").append(tenderBond).append('\'');
        sb.append(", guaranteeFee='").append(guaranteeFee).append('\'');
        sb.append(", elgUrl='").append(elgUrl).append('\'');
        // For example, an applyTime of 5 and a null receiveDeadline give ", applyTime=5,
        // receiveDeadline=null".
        sb.append(", applyTime=").append(applyTime);
        sb.append(", receiveDeadline=").append(receiveDeadline);
        sb.append(", projectId='").append(projectId).append('\'');
        sb.append(", projectCode='").append(projectCode).append('\'');
        sb.append(", projectName='").append(projectName).append('\'');
        sb.append(", sectionId='").append(sectionId).append('\'');
        sb.append(", sectionCode='").append(sectionCode).append('\'');
        sb.append(", sectionName='").append(sectionName).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", guaranteeType=").append(guaranteeType);
        sb.append(", submitTime=").append(submitTime);
        sb.append(", elgResultTime=").append(elgResultTime);
        // The closing brace makes the result read like AppGuaranteePlainText{elgId='a', ...,
        // elgResultTime=null}.
        sb.append('}');
        return sb.toString();
    }
}
