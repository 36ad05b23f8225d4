/*
 * Holds the authorisation token data for a CA user: identity, company, contact, bank account,
 * authentication status, provider and token expiry. Most members are plain getters and setters.
 * getDn is the exception: it returns the stored distinguished name when one is set, and otherwise
 * builds one from userName, companyName, deptName and licenseNumber. The nested BankAccount and
 * AuthInfo types are plain holders printed inside CAToken's toString.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 授权token
 */
@Keep
public class CAToken {
    /**
     * xono委托书(hex)
     */
    @Optional
    private String envsn;

    /**
     * Explicit distinguished name. When it is empty, getDn derives a name from the other fields
     * instead of returning this one.
     */
    private String dn;

    /**
     * 部门名称
     */
    @Optional
    private String deptName;

    private String caUserId;

    /**
     * 手机号
     */
    private String telephone;

    /**
     * base64
     */
    private String token;

    /**
     * 身份证
     */
    @Optional
    private String idCardNumber;

    @Optional
    private String pin;

    /**
     * 客户信息
     */
    @Optional
    private BankAccount bankAccount;

    /**
     * 对应bsapp userId
     */
    private String userId;

    /**
     * dj手机授权号
     */
    private String djToken;

    /**
     * uniapp授权认证状态
     */
    private AuthInfo authInfo;

    /**
     * Supplies the CN part of a derived dn.
     */
    private String userName;

    /**
     * 企业名称
     */
    private String companyName;

    /**
     * 社会信用统一代码
     */
    private String licenseNumber;

    /**
     * xono委托书(ASCII)
     */
    @Optional
    private String envSnCode;

    /**
     * "CFCA", "BW",
     */
    private String caProvider;

    /**
     * 授权token有效时间点
     */
    private String time;

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public BankAccount getBankAccount() {
        return bankAccount;
    }

    public String getCaProvider() {
        return caProvider;
    }

    public String getCaUserId() {
        return caUserId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDjToken() {
        return djToken;
    }

    /**
     * 返回dn
     *
     * @return dn
     */
    public String getDn() {
        // A non-empty stored dn always wins, so setDn overrides every field the derived form would
        // use.
        if (StringUtils.isNotEmpty(dn)) {
            return dn;
        }
        // Builds CN, O, OU and SURNAME in that fixed order from the getters. Example: userName U,
        // companyName Co, an empty deptName and licenseNumber L give CN=U,O=Co,OU=Co,SURNAME=L. A
        // null userName, companyName or licenseNumber is appended as the text null, for example
        // CN=null.
        StringBuilder builder = new StringBuilder();
        builder.append("CN=");
        builder.append(getUserName());
        builder.append(",O=");
        builder.append(getCompanyName());
        // OU falls back to the company name when no department is given, so the OU part is always
        // present. With deptName D the result contains OU=D.
        if (StringUtils.isNotEmpty(getDeptName())) {
            builder.append(",OU=");
            builder.append(getDeptName());
        } else {
            builder.append(",OU=");
            builder.append(getCompanyName());
        }
        // The SURNAME part carries the licenseNumber.
        builder.append(",SURNAME=");
        builder.append(getLicenseNumber());
        // The result is rebuilt on every call and never stored back into dn, so later changes to
        // the name fields show up in the next call.
        return builder.toString();
    }

    public String getEnvSnCode() {
        return envSnCode;
    }

    public String getEnvsn() {
        return envsn;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getPin() {
        return pin;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTime() {
        return time;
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

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setCaProvider(String caProvider) {
        this.caProvider = caProvider;
    }

    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDjToken(String djToken) {
        this.djToken = djToken;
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

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTime(String time) {
        this.time = time;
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
        // Field order here differs from declaration order. dn prints the stored field, not the
        // value getDn would derive. The nested bankAccount and authInfo print through their own
        // toString, or as null.
        return new StringBuffer("CAToken{")
                .append("caUserId='").append(caUserId).append('\'')
                .append(", token='").append(token).append('\'')
                .append(", pin='").append(pin).append('\'')
                .append(", userName='").append(userName).append('\'')
                .append(", companyName='").append(companyName).append('\'')
                .append(", deptName='").append(deptName).append('\'')
                .append(", licenseNumber='").append(licenseNumber).append('\'')
                .append(", dn='").append(dn).append('\'')
                .append(", userId='").append(userId).append('\'')
                .append(", telephone='").append(telephone).append('\'')
                .append(", idCardNumber='").append(idCardNumber).append('\'')
                .append(", envsn='").append(envsn).append('\'')
                .append(", envSnCode='").append(envSnCode).append('\'')
                .append(", bankAccount=").append(bankAccount)
                .append(", djToken='").append(djToken).append('\'')
                .append(", authInfo=").append(authInfo)
                .append(", caProvider='").append(caProvider).append('\'')
                .append(", time='").append(time).append('\'')
                .append('}')
                .toString();
    }

    /**
     * 开户信息
     */
    @Keep
    public static class BankAccount {
        /**
         * Plain account holder: four strings with no validation.
         */
        private String account;
        private String accountName;
        private String accountBank;
        private String accountAddressCode;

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

        @Override
        public String toString() {
            // Prints the four account fields in declaration order.
            return new StringBuffer("BankAccount{")
                    .append("account='").append(account).append('\'')
                    .append(", accountName='").append(accountName).append('\'')
                    .append(", accountBank='").append(accountBank).append('\'')
                    .append(", accountAddressCode='").append(accountAddressCode).append('\'')
                    .append('}')
                    .toString();
        }
    }

    /**
     * 认证状态
     */
    @Keep
    public static class AuthInfo {
        private String businessCode;
        @Optional
        private String rsaBusinessCode;
        /**
         * Primitive, so an unset status reads as 0 rather than null.
         */
        private int status;

        public String getBusinessCode() {
            return businessCode;
        }

        public String getRsaBusinessCode() {
            return rsaBusinessCode;
        }

        public int getStatus() {
            return status;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public void setRsaBusinessCode(String rsaBusinessCode) {
            this.rsaBusinessCode = rsaBusinessCode;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Prints status before rsaBusinessCode, unlike the declaration order.
            return new StringBuffer("AuthInfo{")
                    .append("businessCode='").append(businessCode).append('\'')
                    .append(", status=").append(status)
                    .append(", rsaBusinessCode='").append(rsaBusinessCode).append('\'')
                    .append('}')
                    .toString();
        }
    }
}
