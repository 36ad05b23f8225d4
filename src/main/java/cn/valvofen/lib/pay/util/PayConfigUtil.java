/*
 * Reads the polling interval from the JSON stored under ConfigManager's "common.config" key. It
 * falls back to 2 when that string is empty, cannot be parsed, or has no "pollingInterval" field.
 */
package cn.valvofen.lib.pay.util;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PayConfigUtil {
    public static float getPollingInterval(){
        //轮询间隔时间，默认2
        float pollingInterval = 2;
        String configStr = ConfigManager.getInstance().getConfigString("common.config");
        if (StringUtils.isNotEmpty(configStr)) {
            try {
                JSONObject configJson = JSON.parseObject(configStr);
                if (configJson != null) {
                    // getFloat gives null for a missing key, so the default survives; for example,
                    // {"pollingInterval":1.5} yields 1.5.
                    Float interval = configJson.getFloat("pollingInterval");
                    if (interval != null) {
                        pollingInterval = interval;
                    }
                }
            } catch (Exception e) {
                // Parse errors are printed and swallowed, so the caller still gets the default.
                e.printStackTrace();
            }
        }
        return pollingInterval;
    }
}
