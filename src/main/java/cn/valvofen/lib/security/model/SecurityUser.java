/*
 * Gathers what is known about one user of the security service: caUserId and caCompanyId with pin,
 * dn and token; business-system identity and bank details; the certificate type in use; the public
 * key; business numbers for the SM2 and RSA paths; and the cloud shield state. Only caCompanyId is
 * set at construction, and every other field is filled through its setter and may stay null. The
 * two algorithm fields are fixed constants that have getters but no setters.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

@Keep
public class SecurityUser {
    /**
     * 用户编号
     */
    private String caUserId;

    /**
     * pin
     */
    @Optional
    private String pin;

    /**
     * dn
     */
    @Optional
    private String dn;

    /**
     * token
     */
    @Optional
    private String token;

    /**
     * 业务系统公司id
     */
    private String caCompanyId;

    /**
     * @Description: 业务用户编号
     */
    private String userId;

    /**
     * @Description: 业务系统用户名称
     */
    private String userName;

    /**
     * @Description: 业务系统用户手机号
     */
    private String telephone;

    /**
     * @Description: 业务系统公司名称
     */
    private String companyName;

    /**
     * @Description: 业务系统用户身份证号
     */
    private String idCardNumber;

    /**
     * @Description: 业务系统公司统一社会信用代码
     */
    private String licenseNumber;

    /**
     * @Description: key的序列号
     */
    @Optional
    private String envsn;

    /**
     * @Description: 环境序列码
     */
    @Optional
    private String envSnCode;

    /**
     * @Description: 银行账号
     */
    @Optional
    private String account;

    /**
     * @Description: 银行账户名称
     */
    @Optional
    private String accountName;

    /**
     * @Description: 开户支行（非必填）
     */
    @Optional
    private String accountBank;

    /**
     * @Description: 开户支行号（非必填）
     */
    @Optional
    private String accountAddressCode;

    /**
     * @Description: 使用的证书类型
     */
    private EnumCertType certType;

    /**
     * @Description: 公钥
     */
    private String publicKey;

    /**
     * @Description: sm2业务编号
     */
    private String sm2BusinessNo;

    /**
     * @Description: rsa业务编号
     */
    private String rsaBusinessNo;

    /**
     * @Description: 云盾业务token
     */
    private String businessToken;

    /**
     * @Description: 是否开通云盾
     */
    private Boolean cloudShield;

    /**
     * @Description: sm2算法
     */
    private final EnumAlgorithm sm2Algorithm = EnumAlgorithm.SM2;

    /**
     * @Description: rsa算法
     */
    private final EnumAlgorithm rsaAlgorithm = EnumAlgorithm.RSA_2048;

    /**
     * No no-argument constructor is declared, so every instance must be built with a company id; a
     * null passed here is stored as it is.
     */
    public SecurityUser(String caCompanyId) {
        this.caCompanyId = caCompanyId;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountAddressCode() {
        return accountAddressCode;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    /**
     * Returns the value given to the constructor unless setCaCompanyId has since replaced it.
     */
    public String getCaCompanyId() {
        return caCompanyId;
    }

    public String getCaUserId() {
        return caUserId;
    }

    /**
     * Null until setCertType is called; the type is not derived from publicKey or from the
     * business numbers.
     */
    public EnumCertType getCertType() {
        return certType;
    }

    /**
     * Boxed, so there are three states: null when never set, and true or false otherwise. Unboxing
     * it into a boolean while it is null throws NullPointerException.
     */
    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDn() {
        return dn;
    }

    public String getEnvSnCode() {
        return envSnCode;
    }

    /**
     * envsn and envSnCode are separate fields with separate accessors, so note the case difference
     * when choosing one.
     */
    public String getEnvsn() {
        return envsn;
    }

    /**
     * Stored as plain text with no format check; the ID-card, license and phone numbers are not
     * validated anywhere in this class.
     */
    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getPin() {
        return pin;
    }

    /**
     * The key string is returned exactly as stored, and its encoding is whatever the caller of
     * setPublicKey supplied.
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Always returns EnumAlgorithm.RSA_2048, because the field is final, initialized at
     * declaration and has no setter.
     */
    public EnumAlgorithm getRsaAlgorithm() {
        return rsaAlgorithm;
    }

    public String getRsaBusinessNo() {
        return rsaBusinessNo;
    }

    /**
     * Always returns EnumAlgorithm.SM2 for the same reason, so changing the algorithm means
     * editing the field initializer.
     */
    public EnumAlgorithm getSm2Algorithm() {
        return sm2Algorithm;
    }

    public String getSm2BusinessNo() {
        return sm2BusinessNo;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * account, accountName, accountBank and accountAddressCode are independent, and setting one
     * does not require the others.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountAddressCode(String accountAddressCode) {
        this.accountAddressCode = accountAddressCode;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    /**
     * Overwrites the constructor value; no other field changes with it.
     */
    public void setCaCompanyId(String caCompanyId) {
        this.caCompanyId = caCompanyId;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    public void setCertType(EnumCertType certType) {
        this.certType = certType;
    }

    /**
     * Passing null returns the flag to its unset state.
     */
    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setEnvSnCode(String envSnCode) {
        this.envSnCode = envSnCode;
    }

    public void setEnvsn(String envsn) {
        this.envsn = envsn;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRsaBusinessNo(String rsaBusinessNo) {
        this.rsaBusinessNo = rsaBusinessNo;
    }

    public void setSm2BusinessNo(String sm2BusinessNo) {
        this.sm2BusinessNo = sm2BusinessNo;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Builds a single line with every field in declaration order, quoting the strings but not
        // certType, cloudShield or the two algorithms.
        final StringBuffer stringBuffer = new StringBuffer("SecurityUser{");
        stringBuffer.append("caUserId='").append(caUserId).append('\'');
        stringBuffer.append(", pin='").append(pin).append('\'');
        stringBuffer.append(", dn='").append(dn).append('\'');
        stringBuffer.append(", token='").append(token).append('\'');
        stringBuffer.append(", caCompanyId='").append(caCompanyId).append('\'');
        stringBuffer.append(", userId='").append(userId).append('\'');
        stringBuffer.append(", userName='").append(userName).append('\'');
        stringBuffer.append(", telephone='").append(telephone).append('\'');
        stringBuffer.append(", companyName='").append(companyName).append('\'');
        stringBuffer.append(", idCardNumber='").append(idCardNumber).append('\'');
        stringBuffer.append(", licenseNumber='").append(licenseNumber).append('\'');
        stringBuffer.append(", envsn='").append(envsn).append('\'');
        stringBuffer.append(", envSnCode='").append(envSnCode).append('\'');
        stringBuffer.append(", account='").append(account).append('\'');
        stringBuffer.append(", accountName='").append(accountName).append('\'');
        stringBuffer.append(", accountBank='").append(accountBank).append('\'');
        stringBuffer.append(", accountAddressCode='").append(accountAddressCode).append('\'');
        // certType prints through the enum's default toString, which gives its constant name, e.g.
        // certType=SM2_SIGNATURE, or certType=null when it is unset.
        stringBuffer.append(", certType=").append(certType);
        stringBuffer.append(", publicKey='").append(publicKey).append('\'');
        stringBuffer.append(", sm2BusinessNo='").append(sm2BusinessNo).append('\'');
        stringBuffer.append(", rsaBusinessNo='").append(rsaBusinessNo).append('\'');
        stringBuffer.append(", businessToken='").append(businessToken).append('\'');
        // A flag that was never set prints as cloudShield=null rather than false.
        stringBuffer.append(", cloudShield=").append(cloudShield);
        // Both algorithms are printed through EnumAlgorithm's toString, so they show the same two
        // constants on every call.
        stringBuffer.append(", sm2Algorithm=").append(sm2Algorithm);
        stringBuffer.append(", rsaAlgorithm=").append(rsaAlgorithm);
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
