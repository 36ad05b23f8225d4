/*
 * Holds the outer channel code from channel-side configuration; @Keep keeps the class through code
 * shrinking.
 */
package cn.valvofen.android.model;

import androidx.annotation.Keep;

/**
 * 渠道侧配置信息
 *
 */
@Keep
public class ChannelAssetConfig {

    // 外部渠道代码
    private String outerChannel;

    public String getOuterChannel() {
        return outerChannel;
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }
}
