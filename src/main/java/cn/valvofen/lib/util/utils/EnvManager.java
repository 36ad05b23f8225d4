/*
 * Decides which environment the app runs in. The bundled asset config_env.json is parsed once and
 * cached. When that config is not RELEASE, a debug file in the app's data cache can override it,
 * and writeDebugEnvConfig creates that file. A missing or empty asset is an error, while a missing
 * or unreadable debug file leaves the asset config in force.
 */
package cn.valvofen.lib.util.utils;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.model.EnumEnvType;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EnvManager {
    private static String ASSET_CONFIG_PATH = "config_env.json";
    private static final String KEY_DEBUG = "key_debug_status";
    /**
     * Caches for the two sources. A parse that yields null is not remembered, so that source is
     * read again on the next call.
     */
    private static EnvAssetConfig cacheDebugConfig;
    private static EnvAssetConfig cacheAssetConfig;

    private static File getDebugEnvConfigPath() {
        File root = SDcardUtils.getDataCachePath(ContextFactory.getContext(), "debug");
        return new File(root, "debug_env.config");
    }

    public static EnvAssetConfig getEnvAssetConfig() {
        EnvAssetConfig result = getEnvConfigFromAsset();
        // The debug file is never consulted when the asset says RELEASE, so it cannot switch a
        // release setup.
        if (result.getType() != EnumEnvType.RELEASE) {
            EnvAssetConfig config = getEnvConfigFromDebug();
            if (config != null) {
                result = config;
            }
        }
        return result;
    }

    private static EnvAssetConfig getEnvConfigFromAsset() {
        EnvAssetConfig result = cacheAssetConfig;
        if (result == null) {
            String content = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
            if (StringUtils.isNotEmpty(content)) {
                result = JsonUtil.parseObject(content, EnvAssetConfig.class);
                cacheAssetConfig = result;
            }
        }

        // Throws when the asset is absent, empty or gives no parsed object.
        if (result == null || !result.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]",
                    ASSET_CONFIG_PATH));
        }
        return result;
    }

    private static EnvAssetConfig getEnvConfigFromDebug() {
        EnvAssetConfig result = cacheDebugConfig;
        if (result == null) {
            File file = getDebugEnvConfigPath();
            if (file.exists()) {
                try {
                    String json = FileUtils.readToString(file);
                    if (StringUtils.isNotEmpty(json)) {
                        result = JsonUtil.parseObject(json, EnvAssetConfig.class);
                        cacheDebugConfig = result;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Uses the effective config. A debug file that selects RELEASE makes this true, and from then
     * on writeDebugEnvConfig no longer writes.
     */
    public static boolean isRelease() {
        final EnvAssetConfig config = getEnvAssetConfig();
        return config.getType() == EnumEnvType.RELEASE;
    }

    /**
     * Keeps the asset's showTestPage and replaces only the type. The type is written as getValue
     * so that setType's fromValue lookup can map it back. cacheDebugConfig is not updated, so a
     * debug config already loaded in this process keeps being returned.
     */
    public static void writeDebugEnvConfig(EnumEnvType type) {
        if (!isRelease()) {
            EnvAssetConfig assetConfig = getEnvConfigFromAsset();
            boolean showTestPage = assetConfig.isShowTestPage();
            Map map = new HashMap();
            map.put("showTestPage", showTestPage);
            map.put("type", type.getValue());
            String json = JsonUtil.toJSONString(map);
            File file = getDebugEnvConfigPath();
            FileUtils.writeString2File(file, json);
        }
    }
}
