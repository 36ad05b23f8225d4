/*
 * Holds the fields recognized from a business license, with plain getters and setters, a check for
 * whether any content was read, and a string form listing every field. Every field is a String, so
 * registered capital and dates stay in whatever text form they arrive in. isValid looks only at
 * the text fields and leaves url out.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class BusinessLicenseInfo {
    @Optional
    String address;
    @Optional
    String businessScope;
    @Optional
    String cardNum;
    @Optional
    String companyName;
    @Optional
    String expirationDate;
    @Optional
    String formation;
    @Optional
    String legalName;
    @Optional
    String licenseNum;
    @Optional
    String regCapital;
    @Optional
    String registrationDate;
    @Optional
    String type;
    /**
     * isValid ignores url, so a result with only a url set counts as empty.
     */
    @Optional
    String url;

    public String getAddress() {
        return address;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getFormation() {
        return formation;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public String getRegCapital() {
        return regCapital;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reports whether recognition produced any content. It returns true as soon as one of the
     * eleven fields other than url is non-empty, and false otherwise. The checks are independent,
     * so their order never changes the result. For example, an object with only address set passes
     * every earlier check and returns true at the address check. One with every field null or
     * empty, or with only url set, falls through to false.
     */
    public boolean isValid() {
        if (StringUtils.isNotEmpty(regCapital)) {
            return true;
        }
        if (StringUtils.isNotEmpty(licenseNum)) {
            return true;
        }
        if (StringUtils.isNotEmpty(companyName)) {
            return true;
        }
        if (StringUtils.isNotEmpty(legalName)) {
            return true;
        }
        if (StringUtils.isNotEmpty(cardNum)) {
            return true;
        }
        if (StringUtils.isNotEmpty(formation)) {
            return true;
        }
        if (StringUtils.isNotEmpty(registrationDate)) {
            return true;
        }
        if (StringUtils.isNotEmpty(address)) {
            return true;
        }
        if (StringUtils.isNotEmpty(businessScope)) {
            return true;
        }
        if (StringUtils.isNotEmpty(type)) {
            return true;
        }
        if (StringUtils.isNotEmpty(expirationDate)) {
            return true;
        }
        return false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public void setRegCapital(String regCapital) {
        this.regCapital = regCapital;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null field is appended as the text null inside its quotes, so a null field and an
        // empty one print differently. The fields appear in a different order from their
        // declarations.
        final StringBuffer sb = new StringBuffer("BusinessLicenseInfo{");
        sb.append("regCapital='").append(regCapital).append('\'');
        sb.append(", licenseNum='").append(licenseNum).append('\'');
        sb.append(", companyName='").append(companyName).append('\'');
        sb.append(", legalName='").append(legalName).append('\'');
        sb.append(", cardNum='").append(cardNum).append('\'');
        sb.append(", formation='").append(formation).append('\'');
        sb.append(", registrationDate='").append(registrationDate).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", businessScope='").append(businessScope).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", expirationDate='").append(expirationDate).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
