/*
 * Reads values from configuration text held by ConfigManager, falling back to defaults whenever a
 * file is missing, empty or unparseable. The polling interval comes from common.config, and
 * error-code messages come from app/shensi.config. Two feature switches come from app/main.config,
 * bound to MainConfig. Every call re-reads and re-parses its file, so changes to the config are
 * picked up without any setup call. Error messages are also accumulated in a static map shared by
 * all callers.
 */
package cn.valvofen.lib.security.util;

import androidx.annotation.Keep;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SecurityConfigUtil {

    /**
     * Both feature-switch methods parse this same file independently.
     */
    private static final String PATH_MAIN_CONFIG = "app/main.config";

    public static float getPollingInterval() {
        // The default is kept when the file is empty, unparseable or has no pollingInterval key;
        // with {"pollingInterval":5} the result is 5.0.
        float interval = 2.0f;
        final String content = ConfigManager.getInstance().getConfigString("common.config");
        if (StringUtils.isNotEmpty(content)) {
            try {
                final JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null) {
                    // getFloat yields null for an absent key, which leaves the default in place.
                    final Float value = jsonObject.getFloat("pollingInterval");
                    if (value != null) {
                        interval = value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return interval;
    }


    /**
     * Cache from code string to message. Each getShenSiErrorMsg call only puts into it and never
     * removes, so a code dropped from the config keeps its last message.
     */
    private static final Map<String, String> ERROR_MAP = new HashMap<>();

    /**
     * 获取神思错误码对应的提示信息
     *
     * @param errorCode
     * @return
     */
    public static String getShenSiErrorMsg(int errorCode) {
        // The map is refilled from the config on every lookup, overwriting entries that share a
        // key.
        final String content = ConfigManager.getInstance().getConfigString("app/shensi.config");
        if (StringUtils.isNotEmpty(content)) {
            try {
                final JSONObject shenSiObject = JSON.parseObject(content);
                if (shenSiObject != null) {
                    final JSONObject errorObject = shenSiObject.getJSONObject("errorCode");
                    if (errorObject != null) {
                        final Set<String> keySet = errorObject.keySet();
                        if (keySet != null && keySet.size() > 0) {
                            for (String key : keySet) {
                                // Empty keys and empty messages are skipped, so such a code falls
                                // back to the bare number.
                                if (StringUtils.isNotEmpty(key)) {
                                    final String value = errorObject.getString(key);
                                    if (StringUtils.isNotEmpty(value)) {
                                        ERROR_MAP.put(key, value);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The lookup key is the decimal text of the code: with {"errorCode":{"1001":"timeout"}},
        // 1001 gives "1001 timeout", and an unknown 42 gives "42".
        String ret = ERROR_MAP.get(String.valueOf(errorCode));
        if (StringUtils.isNotEmpty(ret)) {
            return errorCode + " " + ret;
        } else {
            return String.valueOf(errorCode);
        }
    }


    /**
     * 是否开启证书加解密
     *
     * @return
     */
    public static boolean isEnableApplyCertEncDec() {
        // False whenever the file is empty or parsing yields null, so the feature is off unless
        // main.config explicitly enables it.
        final String content = ConfigManager.getInstance().getConfigString(PATH_MAIN_CONFIG);
        if (StringUtils.isNotEmpty(content)) {
            final MainConfig mainConfig = JsonUtil.parseObject(content, MainConfig.class);
            if (mainConfig != null) {
                return mainConfig.isEnableApplyCertEncDec();
            }
        }
        return false;
    }

    /**
     * 是否开启神思RSA
     *
     * @return
     */
    public static boolean isEnableApplyShenSiRSA() {
        // Same path and fallback as the certificate switch, reading the other flag.
        final String content = ConfigManager.getInstance().getConfigString(PATH_MAIN_CONFIG);
        if (StringUtils.isNotEmpty(content)) {
            final MainConfig mainConfig = JsonUtil.parseObject(content, MainConfig.class);
            if (mainConfig != null) {
                return mainConfig.isEnableApplyShenSiRSA();
            }
        }
        return false;
    }

    /**
     * main.config配置文件
     */
    @Keep
    public static class MainConfig {

        /**
         * 是否开启 证书字段加解密
         */
        private boolean enableApplyCertEncDec;

        /**
         * 是否开启 神思RSA加解密
         */
        private boolean enableApplyShenSiRSA;

        /**
         * The no-argument constructor and setters let the JSON binder fill the object; boolean
         * fields start false, so a key absent from main.config reads as disabled.
         */
        public MainConfig() {

        }

        public boolean isEnableApplyCertEncDec() {
            return enableApplyCertEncDec;
        }

        public boolean isEnableApplyShenSiRSA() {
            return enableApplyShenSiRSA;
        }

        public void setEnableApplyCertEncDec(boolean enableApplyCertEncDec) {
            this.enableApplyCertEncDec = enableApplyCertEncDec;
        }

        public void setEnableApplyShenSiRSA(boolean enableApplyShenSiRSA) {
            this.enableApplyShenSiRSA = enableApplyShenSiRSA;
        }

        @Override
        public String toString() {
            // Only for logging; it prints both switch values.
            return "MainConfig{" + "enableApplyCertEncDec=" + enableApplyCertEncDec + ", enableApplyShenSiRSA=" + enableApplyShenSiRSA + '}';
        }
    }
}
