/*
 * Answers the web page's request for the app channel by reading config_channel.json from assets,
 * parsing it into ChannelAssetConfig and returning its outer channel.
 */
package cn.valvofen.android.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.android.model.ChannelAssetConfig;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

/**
 * 获取App渠道参数
 */
public class ChannelJSInterface extends SimpleJSInterface {

    /**
     * 获取App渠道
     */
    @JavascriptInterface
    public String getApkChannelId() {
        String channel = getAppChannelAssetConfig();
        LOG.info(Module.APP, "channel: [%s]", channel);

        return channel;
    }


    /**
     * 读取assets中渠道配置的外部渠道，读取失败时返回空串
     */
    private String getAppChannelAssetConfig() {
        String channelAssestValue = null;
        ChannelAssetConfig config = null;

        // The asset is read and parsed again on every call; nothing is cached.
        String json = FileUtils.getAssetString(ContextFactory.getContext(), "config_channel.json");
        if (StringUtils.isNotEmpty(json)) {
            config = JsonUtil.parseObject(json, ChannelAssetConfig.class);
        }
        // Empty asset text and a failed parse both lead here and yield "". A parsed config returns
        // its outer channel value as it is.
        if (config == null) {
            channelAssestValue = "";
        } else {
            channelAssestValue = config.getOuterChannel();
        }
        return channelAssestValue;
    }
}
