/*
 * A mutable app id and key pair for push SDK setup. Unlike PushAssetConfig, it has no validity
 * check and no @Keep.
 */
package cn.valvofen.lib.push;

/**
 * 推送SDK初始化配置
 */
public class PushConfig {

    private String appId;

    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
