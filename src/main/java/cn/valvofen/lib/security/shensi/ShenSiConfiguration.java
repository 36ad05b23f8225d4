/*
 * Holds the server addresses and one directory path used by the ShenSi security code, with one
 * String field per action and a plain getter and setter for each. Every field starts null, and no
 * setter checks, trims or copies its argument, so a value reads back exactly as it was last set. A
 * caller must set each address before any code reads it, or that code gets null. toString renders
 * most of the fields in one line for logging.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.IConfiguration;

/**
 * Instances can be changed at any time: each setter replaces one field outright, so calling it
 * twice keeps only the second value.
 */
public class ShenSiConfiguration implements IConfiguration {
    private String tokenUrl;
    private String doeUrl;
    private String cipherUrl; //密码
    private String requestTicketUrl;
    private String getUserKeyUrl;  //获取UserKey
    private String grantAuthByServerUrl; //服务器授权
    private String initShieldAuthUrl;
    private String saveUserKeyToServerUrl;
    /**
     * Unlike most fields, this name has no Url suffix, and its getter and setter use the bare name
     * as well.
     */
    private String backupUserKeyToServer; //备份UserKey到服务器
    /**
     * Has no Url suffix like its neighbour, and toString does not print it.
     */
    private String backupOtherToServer;
    private String notifyServerSignKeyReqUrl; //生成签章请求串
    private String getUserInfoUrl; //获取用户信息
    private String getUserCompanyAdminUrl; //获取管理员列表
    private String queryShieldUrl;
    private String backupedListUrl;
    private String initPersonalSignUrl;//初始化个人签章
    private String usePersonalSignUrl;//使用个人签章
    /**
     * This field's getter and setter come first in the class, ahead of the tokenUrl accessors, so
     * the accessor order does not follow field order.
     */
    private String cloudAuthUrl;  //云认证
    /**
     * The only field not ending in Url; toString does not print it.
     */
    private String doeDir;

    /**
     * Returns null until setCloudAuthUrl has run.
     */
    public String getCloudAuthUrl() {
        return cloudAuthUrl;
    }

    public void setCloudAuthUrl(String cloudAuthUrl) {
        this.cloudAuthUrl = cloudAuthUrl;
    }

    /**
     * Each getter from here on returns the stored reference unchanged, so an unset address comes
     * back as null rather than an empty string.
     */
    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getDoeUrl() {
        return doeUrl;
    }

    public String getCipherUrl() {
        return cipherUrl;
    }

    public String getRequestTicketUrl() {
        return requestTicketUrl;
    }

    /**
     * The doubled "get" comes from prefixing a field that already starts with "get";
     * getGetUserInfoUrl and getGetUserCompanyAdminUrl follow the same pattern.
     */
    public String getGetUserKeyUrl() {
        return getUserKeyUrl;
    }

    public String getGrantAuthByServerUrl() {
        return grantAuthByServerUrl;
    }

    public String getInitShieldAuthUrl() {
        return initShieldAuthUrl;
    }

    public String getSaveUserKeyToServerUrl() {
        return saveUserKeyToServerUrl;
    }

    public String getBackupUserKeyToServer() {
        return backupUserKeyToServer;
    }

    public String getBackupOtherToServer() {
        return backupOtherToServer;
    }

    public String getNotifyServerSignKeyReqUrl() {
        return notifyServerSignKeyReqUrl;
    }

    public String getGetUserInfoUrl() {
        return getUserInfoUrl;
    }

    public String getGetUserCompanyAdminUrl() {
        return getUserCompanyAdminUrl;
    }

    public String getQueryShieldUrl() {
        return queryShieldUrl;
    }

    public String getBackupedListUrl() {
        return backupedListUrl;
    }

    public String getInitPersonalSignUrl() {
        return initPersonalSignUrl;
    }

    public String getUsePersonalSignUrl() {
        return usePersonalSignUrl;
    }

    public String getDoeDir() {
        return doeDir;
    }

    /**
     * Setters accept any String, including null or empty, and store it directly; a bad address is
     * only noticed by whatever code later uses it.
     */
    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public void setDoeUrl(String doeUrl) {
        this.doeUrl = doeUrl;
    }

    public void setCipherUrl(String cipherUrl) {
        this.cipherUrl = cipherUrl;
    }

    public void setRequestTicketUrl(String requestTicketUrl) {
        this.requestTicketUrl = requestTicketUrl;
    }

    public void setGetUserKeyUrl(String getUserKeyUrl) {
        this.getUserKeyUrl = getUserKeyUrl;
    }

    public void setGrantAuthByServerUrl(String grantAuthByServerUrl) {
        this.grantAuthByServerUrl = grantAuthByServerUrl;
    }

    public void setInitShieldAuthUrl(String initShieldAuthUrl) {
        this.initShieldAuthUrl = initShieldAuthUrl;
    }

    public void setSaveUserKeyToServerUrl(String saveUserKeyToServerUrl) {
        this.saveUserKeyToServerUrl = saveUserKeyToServerUrl;
    }

    public void setBackupUserKeyToServer(String backupUserKeyToServer) {
        this.backupUserKeyToServer = backupUserKeyToServer;
    }

    public void setBackupOtherToServer(String backupOtherToServer) {
        this.backupOtherToServer = backupOtherToServer;
    }

    public void setNotifyServerSignKeyReqUrl(String notifyServerSignKeyReqUrl) {
        this.notifyServerSignKeyReqUrl = notifyServerSignKeyReqUrl;
    }

    public void setGetUserInfoUrl(String getUserInfoUrl) {
        this.getUserInfoUrl = getUserInfoUrl;
    }

    public void setGetUserCompanyAdminUrl(String getUserCompanyAdminUrl) {
        this.getUserCompanyAdminUrl = getUserCompanyAdminUrl;
    }

    public void setQueryShieldUrl(String queryShieldUrl) {
        this.queryShieldUrl = queryShieldUrl;
    }

    public void setBackupedListUrl(String backupedListUrl) {
        this.backupedListUrl = backupedListUrl;
    }

    public void setInitPersonalSignUrl(String initPersonalSignUrl) {
        this.initPersonalSignUrl = initPersonalSignUrl;
    }

    public void setUsePersonalSignUrl(String usePersonalSignUrl) {
        this.usePersonalSignUrl = usePersonalSignUrl;
    }

    public void setDoeDir(String doeDir) {
        this.doeDir = doeDir;
    }

    /**
     * Prints sixteen of the nineteen fields in declaration order, leaving out backupOtherToServer,
     * cloudAuthUrl and doeDir, so a newly added field shows up here only if it is added by hand.
     */
    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example tokenUrl='null', which
        // shows which addresses were never set.
        return "ShenSiConfiguration{" +
                "tokenUrl='" + tokenUrl + '\'' +
                ", doeUrl='" + doeUrl + '\'' +
                ", cipherUrl='" + cipherUrl + '\'' +
                ", requestTicketUrl='" + requestTicketUrl + '\'' +
                ", getUserKeyUrl='" + getUserKeyUrl + '\'' +
                ", grantAuthByServerUrl='" + grantAuthByServerUrl + '\'' +
                ", initShieldAuthUrl='" + initShieldAuthUrl + '\'' +
                ", saveUserKeyToServerUrl='" + saveUserKeyToServerUrl + '\'' +
                ", backupUserKeyToServer='" + backupUserKeyToServer + '\'' +
                ", notifyServerSignKeyReqUrl='" + notifyServerSignKeyReqUrl + '\'' +
                ", getUserInfoUrl='" + getUserInfoUrl + '\'' +
                ", getUserCompanyAdminUrl='" + getUserCompanyAdminUrl + '\'' +
                ", queryShieldUrl='" + queryShieldUrl + '\'' +
                ", backupedListUrl='" + backupedListUrl + '\'' +
                ", initPersonalSignUrl='" + initPersonalSignUrl + '\'' +
                ", usePersonalSignUrl='" + usePersonalSignUrl + '\'' +
                '}';
    }
}
