/*
 * Holds the project id and secret key for this CA setup as a configuration object. The androidx
 * @Keep annotation stops code shrinking from removing or renaming the class. The setters do no
 * validation, so either value may be null.
 */
package cn.valvofen.lib.security.sanwei;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.AbstractConfiguration;

@Keep
public class SanWeiConfiguration extends AbstractConfiguration {

    /**
     * 项目id
     */
    private String companyID;
    /**
     * 密钥
     */
    private String secretKey;

    public String getCompanyID() {
        return companyID;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String toString() {
        return "SanWeiConfiguration{" +
                "companyID='" + companyID + '\'' +
                ", secretKey='" + secretKey + '\'' +
                '}';
    }
}
