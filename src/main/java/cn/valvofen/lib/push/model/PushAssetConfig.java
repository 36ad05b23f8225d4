/*
 * Maps config_push.json to two strings. @Keep keeps the field names intact under shrinking for
 * anything that reads them by name.
 */
package cn.valvofen.lib.push.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * assets/config_push.json 的配置
 */
@Keep
public class PushAssetConfig {

    /**
     * 小米推送的AppID
     */
    private String appId;

    /**
     * 小米推送的AppKey
     */
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Registration needs both the appId and the appKey.
     */
    public boolean isValid() {
        // Null and empty both fail. For example, appId set with appKey "" gives false.
        return !StringUtils.isEmpty(appId) && !StringUtils.isEmpty(appKey);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
