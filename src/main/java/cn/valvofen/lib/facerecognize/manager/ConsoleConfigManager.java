/*
 * Loads the consoleConfig object from the config_personal_verify.json asset once, on the first
 * getInstance call, and returns the same ConsoleConfig on every later call. getInstance is
 * synchronized, so concurrent first calls build only one instance. It passes the application
 * context to the constructor rather than the caller's context.
 */
package cn.valvofen.lib.facerecognize.manager;

import android.content.Context;

import cn.valvofen.lib.util.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.idl.face.api.model.ConsoleConfig;

/**
 * 百度控制台的方案配置, 取自config_personal_verify.json的consoleConfig
 */
public class ConsoleConfigManager {

    private static ConsoleConfigManager instance;

    private final ConsoleConfig config;

    private ConsoleConfigManager(Context context) {
        String json = FileUtils.getAssetString(context, "config_personal_verify.json");
        config = new ConsoleConfig(JSON.parseObject(json).getJSONObject("consoleConfig"));
    }

    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}
