/*
 * Holds the analytics settings: a TalkingData app id, a channel id, and a flag for whether
 * TalkingData is used. isValid accepts a config on the channel id alone.
 */
package com.valvofen.ebidsunlibrary.analytics;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * assets/config_analytics.json 的配置
 */
public class AnalyticsAssetConfig {

    /**
     * TalkingData的AppID
     */
    private String appId;

    private String channelId;

    /**
     * 是否使用TalkingData
     */
    private boolean useTalkingData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isUseTalkingData() {
        return useTalkingData;
    }

    public void setUseTalkingData(boolean useTalkingData) {
        this.useTalkingData = useTalkingData;
    }

    /**
     * Neither appId nor useTalkingData is checked here, so a config with no app id, or with
     * TalkingData switched off, still counts as valid if a channel id is set.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(channelId);
    }
}
