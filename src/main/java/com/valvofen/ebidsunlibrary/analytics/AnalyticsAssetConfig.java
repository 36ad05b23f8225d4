package com.valvofen.ebidsunlibrary.analytics;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * assets/config_analytics.json 的配置
 */
public class AnalyticsAssetConfig {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isValid() {
        return StringUtils.isNotEmpty(channelId);
    }
}
