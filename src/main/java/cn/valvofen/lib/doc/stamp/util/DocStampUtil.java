/*
 * Reads a polling interval in seconds from the common.config JSON string and blocks the calling
 * thread for that long. The config is read again on every sleep, so a changed value takes effect
 * on the next call.
 */
package cn.valvofen.lib.doc.stamp.util;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

public class DocStampUtil {

    public static final float DEFAULT_POLLING_INTERVAL = 2F;

    /**
     * Falls back to 2 seconds when the config string is empty, fails to parse, parses to null or
     * has no pollingInterval key.
     */
    public static float getPollingInterval() {
        String json = ConfigManager.getInstance().getConfigString("common.config");
        if (StringUtils.isNotEmpty(json)) {
            try {
                JSONObject config = JSON.parseObject(json);
                if (config != null) {
                    Float pollingInterval = config.getFloat("pollingInterval");
                    return pollingInterval == null ? DEFAULT_POLLING_INTERVAL : pollingInterval;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_POLLING_INTERVAL;
    }

    /**
     * sleep时间
     */
    public static void sleep() {
        float timeout = getPollingInterval();
        // Seconds become milliseconds with truncation: 1.5 gives 1500 ms and 0.0005 gives 0. A
        // zero or negative value returns at once.
        try {
            // 休息n秒
            TimeUnit.MILLISECONDS.sleep((long) (1000 * timeout));
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

}
