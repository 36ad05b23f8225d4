/*
 * Holds the SDK settings for the security service: company id, SDK key, business server ip and
 * port, and a service URL. These are filled through setters and checked as a whole by isValid.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * @Description: 安全sdk配置信息
 */
@Keep
public class SecurityAssetConfig {
    /**
     * 公司标识
     */
    private String companyId;

    /**
     * sdk密钥
     */
    private String secretKey;

    /**
     * 业务服务器ip
     */
    private String businessIp;

    /**
     * 业务服务器端口
     */
    private int businessPort;

    /**
     * 服务地址
     */
    private String postUrl;

    public String getBusinessIp() {
        return businessIp;
    }

    public int getBusinessPort() {
        return businessPort;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @Description: 判断当前安全配置信息是否有效
     */
    public boolean isValid() {
        // The checks stop at the first failure, and each string field must not be empty by
        // StringUtils.isEmpty.
        if (StringUtils.isEmpty(companyId)) {
            return false;
        }
        if (StringUtils.isEmpty(secretKey)) {
            return false;
        }
        if (StringUtils.isEmpty(businessIp)) {
            return false;
        }
        // Zero is the int default, so an instance whose port was never set fails here; any other
        // value passes, including negative ones.
        if (0 == businessPort) {
            return false;
        }
        if (StringUtils.isEmpty(postUrl)) {
            return false;
        }
        // Reached only when all five fields are present; e.g. a config with every string set and
        // port 8080 returns true.
        return true;
    }

    public void setBusinessIp(String businessIp) {
        this.businessIp = businessIp;
    }

    public void setBusinessPort(int businessPort) {
        this.businessPort = businessPort;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String toString() {
        final StringBuffer stringBuffer = new StringBuffer("SecurityAssetConfig{");
        stringBuffer.append("companyId='").append(companyId).append('\'');
        stringBuffer.append(", secretKey='").append(secretKey).append('\'');
        stringBuffer.append(", businessIp='").append(businessIp).append('\'');
        // Unlike the other int-valued output, the port is wrapped in quotes, e.g.
        // businessPort='8080'.
        stringBuffer.append(", businessPort='").append(businessPort).append('\'');
        stringBuffer.append(", postUrl='").append(postUrl).append('\'');
        stringBuffer.append('}');
        return stringBuffer.toString();
    }


}
