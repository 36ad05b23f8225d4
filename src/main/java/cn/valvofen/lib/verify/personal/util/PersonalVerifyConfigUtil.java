/*
 * Reads the personal-verification polling interval from the JSON in the "common.config"
 * configuration string. It falls back to 2.0 when the config is empty, cannot be parsed, or has no
 * pollingInterval key.
 */
package cn.valvofen.lib.verify.personal.util;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 个人认证轮询配置
 */
public class PersonalVerifyConfigUtil {

    public static float getPollingInterval(){
        //轮询间隔, 默认2
        float pollingInterval = 2.0f;
        String string = ConfigManager.getInstance().getConfigString("common.config");
        if(StringUtils.isNotEmpty(string)){
            // Parse errors are printed and swallowed, so a malformed config gives the default
            // instead of an exception.
            try {
                JSONObject jsonObject = JSON.parseObject(string);
                if(jsonObject!=null){
                    Float aFloat = jsonObject.getFloat("pollingInterval");
                    if(aFloat!=null){
                        pollingInterval = aFloat;
                    }
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        return pollingInterval;
    }
}
