package cn.valvofen.lib.pay.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

/**
 * 支付配置信息
 */
@Keep
public class PayAssetConfig {

    private String appId;
    private List<String> supportPlatforms;

    /**
     * 获取支付应用ID
     *
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取支持的支付平台
     *
     * @return the supportPlatforms
     */
    public List<String> getSupportPlatforms() {
        return supportPlatforms;
    }

    /**
     * 判断数据是否合法
     * 
     * @return boolean
     */
    public boolean isValid() {
        // Only appId is checked, so the config counts as valid even when supportPlatforms is null
        // or empty.
        return !StringUtils.isEmpty(appId);
    }

    /**
     * 设置支付应用ID
     *
     * @param appId the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置支持的支付平台
     *
     * @param supportPlatforms the supportPlatforms to set
     */
    public void setSupportPlatforms(List<String> supportPlatforms) {
        this.supportPlatforms = supportPlatforms;
    }

    @Override
    public String toString() {
        // supportPlatforms is not included in this string.
        return new StringBuffer("PayAssetConfig{").append("appId='").append(appId).append('\'').append('}').toString();
    }

}
