/*
 * Maps the resultStatus codes returned by the Alipay SDK to constants, each with a readable
 * description. A static map filled once at class initialization gives lookup by code, and
 * fromValue turns any code not in that map into UNKNOWN.
 */
package cn.valvofen.lib.pay.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付状态。
 *
 */
public enum EnumAliPayStatus {

    /**
     * 支付成功。
     */
    SUCCESS("9000", "订单支付成功"),
    /**
     * 正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。
     */
    PROCESSING("8000", "正在处理中，支付结果未知"),
    /**
     * 支付失败。
     */
    FAIL("4000", "订单支付失败"),
    /**
     * 订单重复提交，请稍微重试。
     */
    REPLEAT_REQUEST("5000", "重复请求"),
    /**
     * 用户中途取消支付操作。
     */
    CANCEL("6001", "用户中途取消"),
    /**
     * 网络连接出错。
     */
    NETWORK_ERROR("6002", "网络连接出错"),
    /**
     * 支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态。
     */
    UNKNOWN("6004", "支付结果未知");

    /**
     * 枚举值。
     */
    private String value;
    /**
     * 枚举描述。
     */
    private String desc;

    EnumAliPayStatus(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    /**
     * 从枚举值转换为枚举对象。
     * @param value 枚举值。
     * @return 枚举对象。
     */
    public static EnumAliPayStatus fromValue(final String value) {
        // For example, "9000" gives SUCCESS and "1234" gives UNKNOWN. Null also gives UNKNOWN,
        // because HashMap returns null for an unmapped null key.
        EnumAliPayStatus result = ENUM_MAP.get(value);
        return result != null ? result : UNKNOWN;
    }

    /**
     * 枚举值到枚举对象的映射。
     */
    private static final Map<String, EnumAliPayStatus> ENUM_MAP = new HashMap<String, EnumAliPayStatus>();

    static {
        // Must stay below the ENUM_MAP declaration: static initializers run in text order, so if
        // this block came earlier the map would still be null here.
        registerEnum(values());
    }

    /**
     * A second constant with the same code throws and fails class initialization, instead of one
     * constant silently replacing the other in the map.
     */
    protected static void registerEnum(final EnumAliPayStatus[] dics) {
        if (dics != null) {
            for (EnumAliPayStatus dic : dics) {
                String value = dic.getValue();
                EnumAliPayStatus old = ENUM_MAP.put(value, dic);
                if (old != null) {
                    throw new RuntimeException("重复的value:" + old.name());
                }
            }
        }
    }
}
