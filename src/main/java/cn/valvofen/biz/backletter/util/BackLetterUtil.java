/*
 * Reads two JSON configurations by key from ConfigManager and parses each into its model class.
 * Both methods follow the same path: an empty string or a failed parse yields a fresh default
 * object, so callers never receive null.
 */
package cn.valvofen.biz.backletter.util;

import cn.valvofen.biz.backletter.model.BackLetterConfig;
import cn.valvofen.biz.backletter.model.TradecenterConfig;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

/**
 * @Title: BackLetterUtil
 * @Description: 保函配置
 */
public class BackLetterUtil {

    /**
     * 获取保函的配置
     *
     * @return 保函的配置
     */
    public static BackLetterConfig getBackLetterConfig() {
        // The key names the config entry; the returned text is expected to be JSON for
        // BackLetterConfig.
        String json = ConfigManager.getInstance().getConfigString("app/biz_backletter.config");
        BackLetterConfig targetConfig = null;
        if (StringUtils.isNotEmpty(json)) {
            targetConfig = JsonUtil.parseObject(json, BackLetterConfig.class);
        }

        // A null result covers both an empty config string and a parse that returned null; either
        // way a default instance is returned.
        if (targetConfig == null) {
            return new BackLetterConfig();
        } else {
            return targetConfig;
        }
    }

    /**
     * 获取交易中转站配置
     *
     * @return 交易中转站的配置
     */
    public static TradecenterConfig getTradecenterConfig() {
        // Same read-parse-fallback steps as above, for the trade center key.
        String json = ConfigManager.getInstance().getConfigString("tradecenter.config");
        TradecenterConfig targetConfig = null;
        if (StringUtils.isNotEmpty(json)) {
            targetConfig = JsonUtil.parseObject(json, TradecenterConfig.class);
        }
        // The fallback instance has a null list, so isPushGuaranteeDetailToTradeCenter returns
        // false for every number.
        if (targetConfig == null) {
            return new TradecenterConfig();
        } else {
            return targetConfig;
        }
    }

}
