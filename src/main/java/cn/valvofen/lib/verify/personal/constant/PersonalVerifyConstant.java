/*
 * Holds shared constants: a config file name and a default float polling interval.
 */
package cn.valvofen.lib.verify.personal.constant;

public class PersonalVerifyConstant {
    /** 配置文件名 */
    public static final String COMMON_CONFIG_NAME = "common.config";
    /** 默认轮询时间间隔 */
    public static final float DEFAULT_POLLING_INTERVAL = 2F;
}
