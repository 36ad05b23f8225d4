/*
 * Carries app-wide settings: the rules for the user private key prompt, product switches for
 * ShenSi and credit, two URLs, and version codes that skip the privacy request. It only stores
 * values and has no logic of its own; @Keep keeps the class and its member names through code
 * shrinking.
 */
package cn.valvofen.android.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个APP的主要配置
 *
 */
@Keep
public class MainConfig {

    // 用于控制用户私钥弹窗
    /** 用户私钥弹窗的白名单 */
    private List<String> userKeyAlertWhiteList;
    /** 全部页面的用户私钥弹窗是否都允许取消 */
    private boolean userKeyAlertAllEnableCancel;
    /** 恢复用户私钥url地址 */
    private String restoreUserKeyUrl;

    /** 开启所有沈系产品 */
    private boolean enableAllShenSi;
    /** 信用产品开关 */
    private boolean enableCredit;

    /** 沈系产品备份密码 */
    private String shensiBackupPasswordUrl;

    /**
     * 不需要请求隐私协议的版本号
     */
    private List<String> noRequestPrivacyVersionCodes = new ArrayList<>();

    /**
     * Starts as an empty list, so callers can read it without a null check unless a setter has
     * passed null.
     */
    public List<String> getNoRequestPrivacyVersionCodes() {
        return noRequestPrivacyVersionCodes;
    }

    public String getRestoreUserKeyUrl() {
        return restoreUserKeyUrl;
    }

    public String getShensiBackupPasswordUrl() {
        return shensiBackupPasswordUrl;
    }

    /**
     * Unlike the version-code list, this has no default and stays null until set.
     */
    public List<String> getUserKeyAlertWhiteList() {
        return userKeyAlertWhiteList;
    }

    /**
     * Both product switches default to false when never set.
     */
    public boolean isEnableAllShenSi() {
        return enableAllShenSi;
    }

    public boolean isEnableCredit() {
        return enableCredit;
    }

    public boolean isUserKeyAlertAllEnableCancel() {
        return userKeyAlertAllEnableCancel;
    }

    /**
     * Plain setters that store the reference or value given, with no checks.
     */
    public void setEnableAllShenSi(boolean enableAllShenSi) {
        this.enableAllShenSi = enableAllShenSi;
    }

    public void setEnableCredit(boolean enableCredit) {
        this.enableCredit = enableCredit;
    }

    public void setNoRequestPrivacyVersionCodes(List<String> noRequestPrivacyVersionCodes) {
        this.noRequestPrivacyVersionCodes = noRequestPrivacyVersionCodes;
    }

    public void setRestoreUserKeyUrl(String restoreUserKeyUrl) {
        this.restoreUserKeyUrl = restoreUserKeyUrl;
    }

    public void setShensiBackupPasswordUrl(String shensiBackupPasswordUrl) {
        this.shensiBackupPasswordUrl = shensiBackupPasswordUrl;
    }

    public void setUserKeyAlertAllEnableCancel(boolean userKeyAlertAllEnableCancel) {
        this.userKeyAlertAllEnableCancel = userKeyAlertAllEnableCancel;
    }

    public void setUserKeyAlertWhiteList(List<String> userKeyAlertWhiteList) {
        this.userKeyAlertWhiteList = userKeyAlertWhiteList;
    }

    @Override
    public String toString() {
        return "MainConfig{" + "userKeyAlertWhiteList=" + userKeyAlertWhiteList + ", userKeyAlertAllEnableCancel=" + userKeyAlertAllEnableCancel
                + ", restoreUserKeyUrl='" + restoreUserKeyUrl + '\'' + ", enableCredit=" + enableCredit + ", enableAllShenSi=" + enableAllShenSi
                + ", shensiBackupPasswordUrl='" + shensiBackupPasswordUrl + '\'' + '}';
    }
}
