/*
 * Lists the payment platforms, each with a numeric value and a lowercase name. A static block
 * builds a value-to-constant map once, so fromValue can find a platform by its number.
 */
package cn.valvofen.lib.pay.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付平台
 */
public enum EnumPayPlatform {

    /**
     * 支付宝
     */
    ALIPAY(1, "alipay"),

    /**
     * 微信
     */
    WECHAT(2, "wechat"),

    /**
     * 浏览器
     */
    BROWSER(3, "browser"),

    ;

    /**
     * 值与对应的枚举关系
     */
    private static final Map<Integer, EnumPayPlatform> ENUM_MAP = new HashMap<Integer, EnumPayPlatform>();

    static {
        // Enum constants are created before later static fields and blocks, so ENUM_MAP exists and
        // every constant is ready when this runs.
        registerEnum(EnumPayPlatform.values());
    }

    /**
     * 注册枚举
     *
     * @param list 枚举列表
     */
    protected static void registerEnum(EnumPayPlatform[] list) {
        if (list != null) {
            for (EnumPayPlatform p : list) {
                int value = p.getValue();
                // put returns the previous mapping for the key, so a non-null result means two
                // constants share a value; class initialization then fails, naming the earlier
                // constant.
                EnumPayPlatform value2 = ENUM_MAP.put(value, p);
                if (value2 != null) {
                    throw new RuntimeException("重复的value:" + value2.name());
                }
            }
        }
    }

    /**
     * 根据value查询PayPlatform
     * 
     * @param value 要查找的value
     * @return PayPlatform
     */
    public static EnumPayPlatform fromValue(int value) {
        // Returns null for a value with no constant, for example 4; a value of 3 gives BROWSER.
        return ENUM_MAP.get(value);
    }

    /**
     * 支付平台名称
     */
    private String desc;

    /**
     * 支付平台值
     */
    private int value;

    /**
     *
     * @param value 值
     * @param desc 描述
     */
    EnumPayPlatform(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * 获取支付平台名称
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 支付平台值
     * 
     * @return int
     */
    public int getValue() {
        return value;
    }

}
