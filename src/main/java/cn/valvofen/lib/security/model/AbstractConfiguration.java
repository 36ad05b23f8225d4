/*
 * Holds one CA configuration: a configuration name plus server addresses for getting a CA token,
 * for reporting order creation, CA opening and validity updates, and for setting the private-key
 * PIN. It is a plain bean with no checks, so any field stays null until its setter is called.
 * @Keep tells the Android build's code shrinking to keep the class and its members.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * CA配置信息
 */
@Keep
public class AbstractConfiguration implements IConfiguration {
    //获取CA token的地址
    private String caTokenUrl;
    //更新证书有效期的通知地址
    private String notifyUpdateCADateUrl;
    //私钥pin码设置
    private String setUserCAPinUrl;
    private String caConfigName;
    // 创建CA订单的通知地址
    private String notifyCreateOrderUrl;
    //开通CA的通知地址
    private String notifyCreateCAUrl;

    public String getCaConfigName() {
        return caConfigName;
    }

    public String getCaTokenUrl() {
        return caTokenUrl;
    }

    public String getNotifyCreateCAUrl() {
        return notifyCreateCAUrl;
    }

    public String getNotifyCreateOrderUrl() {
        return notifyCreateOrderUrl;
    }

    public String getNotifyUpdateCADateUrl() {
        return notifyUpdateCADateUrl;
    }

    public String getSetUserCAPinUrl() {
        return setUserCAPinUrl;
    }

    public void setCaConfigName(String caConfigName) {
        this.caConfigName = caConfigName;
    }

    public void setCaTokenUrl(String caTokenUrl) {
        this.caTokenUrl = caTokenUrl;
    }

    public void setNotifyCreateCAUrl(String notifyCreateCAUrl) {
        this.notifyCreateCAUrl = notifyCreateCAUrl;
    }

    public void setNotifyCreateOrderUrl(String notifyCreateOrderUrl) {
        this.notifyCreateOrderUrl = notifyCreateOrderUrl;
    }

    public void setNotifyUpdateCADateUrl(String notifyUpdateCADateUrl) {
        this.notifyUpdateCADateUrl = notifyUpdateCADateUrl;
    }

    public void setSetUserCAPinUrl(String setUserCAPinUrl) {
        this.setUserCAPinUrl = setUserCAPinUrl;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order, each in single quotes. A field that was
        // never set prints as 'null', for example caTokenUrl='null'.
        final StringBuffer sb = new StringBuffer("AbstractConfiguration{");
        sb.append("caTokenUrl='").append(caTokenUrl).append('\'');
        sb.append(", notifyUpdateCADateUrl='").append(notifyUpdateCADateUrl).append('\'');
        sb.append(", setUserCAPinUrl='").append(setUserCAPinUrl).append('\'');
        sb.append(", caConfigName='").append(caConfigName).append('\'');
        sb.append(", notifyCreateOrderUrl='").append(notifyCreateOrderUrl).append('\'');
        sb.append(", notifyCreateCAUrl='").append(notifyCreateCAUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
