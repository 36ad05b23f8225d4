/*
 * Reads tuning values from JSON config strings held by ConfigManager and falls back to fixed
 * defaults whenever a value cannot be read; sleep turns the polling interval into a blocking pause
 * for polling loops.
 */
package cn.valvofen.biz.transaction.util;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

public class TransactionUtil {

    public static int getDecryptGroupSize() {
        String config = ConfigManager.getInstance().getConfigString("tradesystem.config");
        // The default of 100 is returned when the config string is empty, is not a JSON object or
        // lacks decryptGroupSize, or when any read throws; exceptions are printed and never
        // rethrown.
        int decryptGroupSize = 100;
        if(StringUtils.isNotEmpty(config)){
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                if(jsonObject != null){
                    Integer integer = jsonObject.getInteger("decryptGroupSize");
                    if(integer != null){
                        decryptGroupSize = integer;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptGroupSize;
    }
    public static float getPollingInterval() {
        String config = ConfigManager.getInstance().getConfigString("common.config");
        // The interval is in seconds, and the same fallback rules as getDecryptGroupSize apply,
        // with a default of 2 seconds.
        float pollingInterval = 2f;
        if(StringUtils.isNotEmpty(config)){
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                if(jsonObject != null){
                    Float value = jsonObject.getFloat("pollingInterval");
                    if(value != null){
                        pollingInterval = value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pollingInterval;
    }
    public static void sleep(){
        float pollingInterval = TransactionUtil.getPollingInterval();
        try {
            // The config is re-read on every call, so a changed interval applies from the next
            // sleep; seconds become milliseconds and the cast drops fractions, e.g. 1.25 gives
            // 1250 ms.
            TimeUnit.MILLISECONDS.sleep((long) (pollingInterval * 1000));
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, is logged and the interrupt flag is restored.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
