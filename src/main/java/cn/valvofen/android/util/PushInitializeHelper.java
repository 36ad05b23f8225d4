/*
 * Initializes the push SDK from a JSON file in the app assets. initPush loads and validates that
 * file through getPushAssetConfig, copies its app id and key into a PushConfig and passes it to
 * PushManager.
 */
package cn.valvofen.android.util;

import cn.valvofen.lib.push.PushConfig;
import cn.valvofen.lib.push.PushManager;
import cn.valvofen.lib.push.model.PushAssetConfig;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

/**
 * 推送服务初始化工具类
 */
public class PushInitializeHelper {

    private static final String ASSET_CONFIG_PATH = "config_push.json";
    /**
     * Created eagerly when the class loads; the helper holds no state of its own.
     */
    private static final PushInitializeHelper INSTANCE = new PushInitializeHelper();

    public static PushInitializeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 读取assets下面的推送配置文件
     */
    private PushAssetConfig getPushAssetConfig() {
        String assetString = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
        PushAssetConfig assetConfig = null;
        if (StringUtils.isNotEmpty(assetString)) {
            assetConfig = JsonUtil.parseObject(assetString, PushAssetConfig.class);
        }
        // A missing, empty, unparsable or invalid file throws IllegalArgumentException, which
        // propagates out of initPush before PushManager.initSDK is reached.
        if (assetConfig == null || !assetConfig.isValid()) {
            throw new IllegalArgumentException(String.format(
                    "Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
        }
        return assetConfig;
    }

    public void initPush() {
        LOG.info(Module.APP, "Push begin initialization");
        PushAssetConfig pushAssetConfig = getPushAssetConfig();
        PushConfig pushConfig = new PushConfig();
        pushConfig.setAppId(pushAssetConfig.getAppId());
        pushConfig.setAppKey(pushAssetConfig.getAppKey());
        // Only the app id and key from the asset config reach the SDK.
        PushManager.getInstance().initSDK(pushConfig);
        LOG.info(Module.APP, "Push initialization completed");
    }

}
