/*
 * A Parcelable holder for one guarantee-letter view: the page url, encryption key and algorithm,
 * order, company, project and section identifiers, and several timestamps and status codes.
 * Callers fill it through the setters, then call isValid, which names the first required field
 * that is missing or empty. writeToParcel and the Parcel constructor write and read the same
 * fields in one fixed order, and CREATOR lets Android rebuild the object from that stream. Any
 * field added here must go at the same position in both parcel methods, or every field read after
 * it comes back misaligned.
 */
package cn.valvofen.biz.backletter.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 保函查看
 *
 */
@Keep
public class LookBackLetterJSParameter implements Parcelable {

    /**
     * Required: isValid fails with "url" when StringUtils.isEmpty reports it empty.
     */
    private String url;
    private String encryptKey;
    /**
     * Set only from an int code through setSymmetricEncryptAlgorithm; stays null if never set, and
     * isValid does not check it.
     */
    private EnumSymmetricEncryptAlgorithm symmetricEncryptAlgorithm;
    /**
     * Controls whether isValid also requires submitTime.
     */
    private boolean submited;
    /**
     * May stay null while submited is false; once submited is true, isValid fails with
     * "submitTime" if this is null.
     */
    @Optional
    private Long submitTime;
    private String tradingCenterHost;
    private String orderId;
    private String encryptedOrderId;
    private String cert;
    private String elgId;
    private String guaranteeOrgId;
    private String guaranteeOrgName;
    private String companyId;
    private String companyName;
    private String licenseNumber;
    private String guaranteeId;
    @Optional
    private String validateCode;
    /**
     * isValid checks this only for null, so an empty string passes, unlike the other required
     * strings that go through StringUtils.isEmpty.
     */
    private String tenderBond;
    /**
     * Neither this nor validateCode is checked by isValid; both may be null.
     */
    @Optional
    private String guaranteeFee;
    /**
     * Boxed, so null means never set; isValid requires both this and receiveDeadline to be
     * non-null.
     */
    private Long applyTime;
    private Long receiveDeadline;
    private String projectId;
    private String projectCode;
    private String projectName;
    private String sectionId;
    private String sectionCode;
    private String sectionName;
    /**
     * Boxed and required non-null by isValid together with invalided; their values are not
     * range-checked.
     */
    private Integer elgStatus;
    private Integer invalided;
    /**
     * Not checked by isValid; null is carried through the parcel as null.
     */
    @Optional
    private Long decryptTime;

    /**
     * Boxed and not checked by isValid, so it may be null when used.
     */
    private Integer guaranteeApplyType;
    @Optional
    private Long elgResultTime;

    /**
     * Starts false for objects built with the no-arg constructor; isValid ignores it.
     */
    private boolean decrypted = false;

    /**
     * Primitive, so it is 0 when never set; isOffSite tests it against 3 and 4.
     */
    private int bidCategory;

    /**
     * The last field isValid checks; an empty value fails with "platformId".
     */
    private String platformId;

    /**
     * Neither this nor drawBackEndTime is checked by isValid or printed by toString; both are
     * written last to the parcel.
     */
    private Integer drawBackFeeStatus;

    @Optional
    private Long drawBackEndTime;//退费申请截至时间

    public Long getApplyTime() {
        return applyTime;
    }

    public int getBidCategory() {
        return bidCategory;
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

    public Long getDecryptTime() {
        return decryptTime;
    }

    public Long getDrawBackEndTime() {
        return drawBackEndTime;
    }

    public Integer getDrawBackFeeStatus() {
        return drawBackFeeStatus;
    }

    public String getElgId() {
        return elgId;
    }

    public Long getElgResultTime() {
        return elgResultTime;
    }

    public Integer getElgStatus() {
        return elgStatus;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getEncryptedOrderId() {
        return encryptedOrderId;
    }

    public Integer getGuaranteeApplyType() {
        return guaranteeApplyType;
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

    public Integer getInvalided() {
        return invalided;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatformId() {
        return platformId;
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

    public EnumSymmetricEncryptAlgorithm getSymmetricEncryptAlgorithm() {
        return symmetricEncryptAlgorithm;
    }

    public String getTenderBond() {
        return tenderBond;
    }

    public String getTradingCenterHost() {
        return tradingCenterHost;
    }

    public String getUrl() {
        return url;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public boolean isDecrypted() {
        return decrypted;
    }

    /**
     * Any other value, including the default 0, gives false.
     */
    public boolean isOffSite() {
        // bid categories 3 and 4 are the off-site ones
        return 3 == bidCategory
                || 4 == bidCategory;
    }

    public boolean isSubmited() {
        return submited;
    }

    public Coupon<Boolean, String> isValid() {

        if (StringUtils.isEmpty(url)) {
            return new Coupon<>(false, "url");
        }
        // submitTime is required only after submission; when submited is false a null submitTime
        // passes.
        if (submited) {
            if (null == submitTime) {
                return new Coupon<>(false, "submitTime");
            }
        }
        if (StringUtils.isEmpty(tradingCenterHost)) {
            return new Coupon<>(false, "tradingCenterHost");
        }
        if (StringUtils.isEmpty(orderId)) {
            return new Coupon<>(false, "orderId");
        }
        if (StringUtils.isEmpty(encryptedOrderId)) {
            return new Coupon<>(false, "encryptedOrderId");
        }
        if (StringUtils.isEmpty(cert)) {
            return new Coupon<>(false, "cert");
        }
        if (StringUtils.isEmpty(elgId)) {
            return new Coupon<>(false, "elgId");
        }
        if (StringUtils.isEmpty(guaranteeOrgId)) {
            return new Coupon<>(false, "guaranteeOrgId");
        }
        if (StringUtils.isEmpty(guaranteeOrgName)) {
            return new Coupon<>(false, "guaranteeOrgName");
        }
        if (StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId");
        }
        if (StringUtils.isEmpty(companyName)) {
            return new Coupon<>(false, "companyName");
        }
        if (StringUtils.isEmpty(licenseNumber)) {
            return new Coupon<>(false, "licenseNumber");
        }
        if (StringUtils.isEmpty(guaranteeId)) {
            return new Coupon<>(false, "guaranteeId");
        }

        // Only null fails here; "" passes this check.
        if (null == tenderBond) {
            return new Coupon<>(false, "tenderBond");
        }
        // These Long fields are null until set, so the null test is the only presence check they
        // get.
        if (null == applyTime) {
            return new Coupon<>(false, "applyTime");
        }
        if (null == receiveDeadline) {
            return new Coupon<>(false, "receiveDeadline");
        }
        if (StringUtils.isEmpty(projectId)) {
            return new Coupon<>(false, "projectId");
        }
        if (StringUtils.isEmpty(projectCode)) {
            return new Coupon<>(false, "projectCode");
        }
        if (StringUtils.isEmpty(projectName)) {
            return new Coupon<>(false, "projectName");
        }
        if (StringUtils.isEmpty(sectionId)) {
            return new Coupon<>(false, "sectionId");
        }
        if (StringUtils.isEmpty(sectionCode)) {
            return new Coupon<>(false, "sectionCode");
        }
        if (StringUtils.isEmpty(sectionName)) {
            return new Coupon<>(false, "sectionName");
        }
        // elgStatus and invalided are boxed Integers; any non-null value, including 0, passes.
        if (null == elgStatus) {
            return new Coupon<>(false, "elgStatus");
        }
        if (null == invalided) {
            return new Coupon<>(false, "invalided");
        }
        if (StringUtils.isEmpty(platformId)) {
            return new Coupon<>(false, "platformId");
        }

        return new Coupon<>(true);
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setBidCategory(int bidCategory) {
        this.bidCategory = bidCategory;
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

    public void setDecryptTime(Long decryptTime) {
        this.decryptTime = decryptTime;
    }

    public void setDecrypted(boolean decrypted) {
        this.decrypted = decrypted;
    }

    public void setDrawBackEndTime(Long drawBackEndTime) {
        this.drawBackEndTime = drawBackEndTime;
    }

    public void setDrawBackFeeStatus(Integer drawBackFeeStatus) {
        this.drawBackFeeStatus = drawBackFeeStatus;
    }

    public void setElgId(String elgId) {
        this.elgId = elgId;
    }

    public void setElgResultTime(Long elgResultTime) {
        this.elgResultTime = elgResultTime;
    }

    public void setElgStatus(Integer elgStatus) {
        this.elgStatus = elgStatus;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setEncryptedOrderId(String encryptedOrderId) {
        this.encryptedOrderId = encryptedOrderId;
    }

    public void setGuaranteeApplyType(Integer guaranteeApplyType) {
        this.guaranteeApplyType = guaranteeApplyType;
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

    public void setInvalided(Integer invalided) {
        this.invalided = invalided;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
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

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    /**
     * Takes an int code, not the enum, and stores whatever EnumSymmetricEncryptAlgorithm.fromValue
     * returns for it. The parcel stores ordinal() instead, so the code passed here and the number
     * written to the parcel need not be equal.
     */
    public void setSymmetricEncryptAlgorithm(int value) {
        symmetricEncryptAlgorithm = EnumSymmetricEncryptAlgorithm.fromValue(value);
    }

    public void setTenderBond(String tenderBond) {
        this.tenderBond = tenderBond;
    }

    public void setTradingCenterHost(String tradingCenterHost) {
        this.tradingCenterHost = tradingCenterHost;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    /**
     * Prints the fields from url through platformId; drawBackFeeStatus and drawBackEndTime are not
     * included.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LookBackLetterJSParameter{");
        sb.append("url='").append(url).append('\'');
        sb.append(", encryptKey='").append(encryptKey).append('\'');
        sb.append(", symmetricEncryptAlgorithm=").append(
                symmetricEncryptAlgorithm);
        sb.append(", submited=").append(submited);
        sb.append(", submitTime=").append(submitTime);
        sb.append(", tradingCenterHost='").append(tradingCenterHost).append(
                '\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", encryptedOrderId='").append(encryptedOrderId).append('\'');
        sb.append(", cert='").append(cert).append('\'');
        sb.append(", elgId='").append(elgId).append('\'');
        sb.append(", guaranteeOrgId='").append(guaranteeOrgId).append('\'');
        sb.append(", guaranteeOrgName='").append(guaranteeOrgName).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", companyName='").append(companyName).append('\'');
        sb.append(", licenseNumber='").append(licenseNumber).append('\'');
        sb.append(", guaranteeId='").append(guaranteeId).append('\'');
        sb.append(", validateCode='").append(validateCode).append('\'');
        sb.append(", tenderBond='").append(tenderBond).append('\'');
        sb.append(", guaranteeFee='").append(guaranteeFee).append('\'');
        sb.append(", applyTime=").append(applyTime);
        sb.append(", receiveDeadline=").append(receiveDeadline);
        sb.append(", projectId='").append(projectId).append('\'');
        sb.append(", projectCode='").append(projectCode).append('\'');
        sb.append(", projectName='").append(projectName).append('\'');
        sb.append(", sectionId='").append(sectionId).append('\'');
        sb.append(", sectionCode='").append(sectionCode).append('\'');
        sb.append(", sectionName='").append(sectionName).append('\'');
        sb.append(", elgStatus=").append(elgStatus);
        sb.append(", invalided=").append(invalided);
        sb.append(", decryptTime=").append(decryptTime);
        sb.append(", guaranteeApplyType=").append(guaranteeApplyType);
        sb.append(", elgResultTime=").append(elgResultTime);
        sb.append(", decrypted=").append(decrypted);
        sb.append(", bidCategory=").append(bidCategory);
        sb.append(", platformId='").append(platformId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.encryptKey);
        // The enum is written as its ordinal, with -1 standing for null; the reader indexes
        // values() with this number, so both ends depend on the enum keeping its constant order.
        dest.writeInt(
                this.symmetricEncryptAlgorithm == null ? -1 : this.symmetricEncryptAlgorithm.ordinal());
        // true is written as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.submited ? (byte) 1 : (byte) 0);
        // writeValue tags the type before the value, which lets a null Long round-trip.
        dest.writeValue(this.submitTime);
        dest.writeString(this.tradingCenterHost);
        dest.writeString(this.orderId);
        dest.writeString(this.encryptedOrderId);
        dest.writeString(this.cert);
        dest.writeString(this.elgId);
        dest.writeString(this.guaranteeOrgId);
        dest.writeString(this.guaranteeOrgName);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.licenseNumber);
        dest.writeString(this.guaranteeId);
        dest.writeString(this.validateCode);
        dest.writeString(this.tenderBond);
        dest.writeString(this.guaranteeFee);
        dest.writeValue(this.applyTime);
        dest.writeValue(this.receiveDeadline);
        dest.writeString(this.projectId);
        dest.writeString(this.projectCode);
        dest.writeString(this.projectName);
        dest.writeString(this.sectionId);
        dest.writeString(this.sectionCode);
        dest.writeString(this.sectionName);
        dest.writeValue(this.elgStatus);
        dest.writeValue(this.invalided);
        dest.writeValue(this.decryptTime);
        dest.writeValue(this.guaranteeApplyType);
        dest.writeValue(this.elgResultTime);
        dest.writeByte(this.decrypted ? (byte) 1 : (byte) 0);
        // Primitive int, so no null tag; the reader takes it with readInt.
        dest.writeInt(this.bidCategory);
        dest.writeString(this.platformId);
        // These two fields sit at the end of the stream; the constructor reads them last in the
        // same order.
        dest.writeValue(this.drawBackFeeStatus);
        dest.writeValue(this.drawBackEndTime);
    }

    /**
     * Leaves every field at its Java default (null, false or 0), to be filled by the setters.
     */
    public LookBackLetterJSParameter() {
    }

    /**
     * Reads each value back in exactly the order writeToParcel wrote it; one step out of place
     * shifts every later field.
     */
    protected LookBackLetterJSParameter(Parcel in) {
        this.url = in.readString();
        this.encryptKey = in.readString();
        // -1 becomes null; any other number indexes values(), so 0 gives the first constant.
        int tmpSymmetricEncryptAlgorithm = in.readInt();
        this.symmetricEncryptAlgorithm =
                tmpSymmetricEncryptAlgorithm == -1 ? null : EnumSymmetricEncryptAlgorithm.values()[tmpSymmetricEncryptAlgorithm];
        this.submited = in.readByte() != 0;
        // readValue returns Object, so each boxed field is cast back to the type writeToParcel
        // gave it; a tagged null reads back as null.
        this.submitTime = (Long) in.readValue(Long.class.getClassLoader());
        this.tradingCenterHost = in.readString();
        this.orderId = in.readString();
        this.encryptedOrderId = in.readString();
        this.cert = in.readString();
        this.elgId = in.readString();
        this.guaranteeOrgId = in.readString();
        this.guaranteeOrgName = in.readString();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.licenseNumber = in.readString();
        this.guaranteeId = in.readString();
        this.validateCode = in.readString();
        this.tenderBond = in.readString();
        this.guaranteeFee = in.readString();
        this.applyTime = (Long) in.readValue(Long.class.getClassLoader());
        this.receiveDeadline = (Long) in.readValue(Long.class.getClassLoader());
        this.projectId = in.readString();
        this.projectCode = in.readString();
        this.projectName = in.readString();
        this.sectionId = in.readString();
        this.sectionCode = in.readString();
        this.sectionName = in.readString();
        this.elgStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.invalided = (Integer) in.readValue(Integer.class.getClassLoader());
        this.decryptTime = (Long) in.readValue(Long.class.getClassLoader());
        this.guaranteeApplyType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.elgResultTime = (Long) in.readValue(Long.class.getClassLoader());
        // Read as a byte, where any non-zero value means true.
        this.decrypted = in.readByte() != 0;
        this.bidCategory = in.readInt();
        this.platformId = in.readString();
        this.drawBackFeeStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.drawBackEndTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android rebuilds parcelled objects through this public static CREATOR field;
     * createFromParcel hands the stream to the protected constructor above.
     */
    public static final Creator<LookBackLetterJSParameter> CREATOR = new Creator<LookBackLetterJSParameter>() {
        @Override
        public LookBackLetterJSParameter createFromParcel(Parcel source) {
            return new LookBackLetterJSParameter(source);
        }

        @Override
        public LookBackLetterJSParameter[] newArray(int size) {
            return new LookBackLetterJSParameter[size];
        }
    };
}
