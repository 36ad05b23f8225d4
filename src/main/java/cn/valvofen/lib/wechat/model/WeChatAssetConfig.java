/*
 * Holds the WeChat appId, corpId and customer service URL as plain mutable fields; @Keep stops
 * code shrinking from removing or renaming the class.
 */
package cn.valvofen.lib.wechat.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * WeChatAssetConfig:微信配置，包含appId、corpId和客服地址
 */
@Keep
public class WeChatAssetConfig {

    private String appId;

    private String corpId;

    private String customerServiceUrl;

    public String getAppId() {
        return appId;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    /**
     * 校验配置是否有效，以appId非空为准
     *
     * @return true:配置正常 false:配置异常
     */
    public boolean isValid() {
        // Only appId is checked, so a config whose corpId or customerServiceUrl is empty still
        // counts as valid.
        return !StringUtils.isEmpty(this.appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    @Override
    public String toString() {
        // Only appId is printed, e.g. WeChatAssetConfig{appId='wx1'}; corpId and
        // customerServiceUrl are left out.
        final StringBuffer sb = new StringBuffer("WeChatAssetConfig{");
        sb.append("appId='").append(appId).append('\'');
        sb.append('}');

        return sb.toString();
    }
}
