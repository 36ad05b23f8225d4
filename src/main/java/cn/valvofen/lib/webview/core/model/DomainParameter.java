/*
 * Groups the domains the web layer works with: API, H5 pages, static resources, configuration
 * files and cookies. Each is an independent String with its own getter and setter. Nothing here
 * checks the format, fills in defaults or ties one domain to another, so callers get back exactly
 * what was set, or null. toString prints all five for logging.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * 域名参数.
 *
 */
@Keep
public class DomainParameter {

    /**
     * API域名.
     */
    private String apiDomain;

    /**
     * H5域名.
     */
    private String h5Domain;

    /**
     * 请求静态资源域名.
     */
    private String imageDomain;

    /**
     * 请求配置文件域名.
     */
    private String configDomain;

    /**
     * Cookie域名.
     */
    private String cookieDomain;

    public String getApiDomain() {
        return apiDomain;
    }

    public String getConfigDomain() {
        return configDomain;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public String getH5Domain() {
        return h5Domain;
    }

    public String getImageDomain() {
        return imageDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setConfigDomain(String configDomain) {
        this.configDomain = configDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public void setH5Domain(String h5Domain) {
        this.h5Domain = h5Domain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes. An empty domain therefore prints as '' and a
        // null one as 'null', which keeps the two cases apart in logs.
        StringBuffer sb = new StringBuffer("DomainParameter{");
        sb.append("apiDomain='").append(apiDomain).append('\'');
        sb.append(", h5Domain='").append(h5Domain).append('\'');
        sb.append(", imageDomain='").append(imageDomain).append('\'');
        sb.append(", configDomain='").append(configDomain).append('\'');
        sb.append(", cookieDomain='").append(cookieDomain).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
