package cn.valvofen.lib.pay.constant;

/**
 * 支付常量
 */
public class PayConstant {

    /**
     * 默认轮询间隔时间
     */
    public static final float DEFAULT_POLLING_INTERVAL = 2f;

    /**
     * 支付配置文件名称
     */
    public static final String COMMON_CONFIG_NAME = "common.config";
}
