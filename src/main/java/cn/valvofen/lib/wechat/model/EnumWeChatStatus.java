/*
 * Status codes for sending data to WeChat, each holding an int value and a description, plus a
 * static map from value to constant that is built once during class initialization so fromValue
 * can resolve a status from text.
 */
package cn.valvofen.lib.wechat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送数据到微信的状态
 */
public enum EnumWeChatStatus {
    /** 发送数据到微信成功 */
    SEND_SUCCESS(1, "发送数据到微信成功"),
    /** 发送数据到微信失败 */
    SEND_FAIL(2, "发送数据到微信失败"),
    /** 未安装微信客户端 */
    NOT_INSTALLED(3, "微信未安装");

    /**
     * Keyed by getValue() and filled only through registerEnum.
     */
    private static final Map<Integer, EnumWeChatStatus> ENUM_MAP = new HashMap<Integer, EnumWeChatStatus>();

    static {
        // ENUM_MAP is declared above this block, so it already exists when the constants are
        // registered.
        registerEnum(EnumWeChatStatus.values());
    }

    private int value;

    private String desc;

    EnumWeChatStatus(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Trims, then parses: " 2 " gives SEND_FAIL, while null, "abc" or an unregistered number such
     * as "9" all give null.
     */
    public static EnumWeChatStatus fromValue(String value) {
        // 映射表以int值为键，需要先转换
        if (null == value) {
            return null;
        }
        try {
            return ENUM_MAP.get(Integer.valueOf(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static void registerEnum(EnumWeChatStatus[] datas) {
        if (null != datas) {
            //生成一个消息映射到map中
            for (EnumWeChatStatus data : datas) {
                final int flag = data.getValue();
                // Map.put returns the constant already stored under this value, so two constants
                // sharing an int make class initialization fail.
                final EnumWeChatStatus pre = ENUM_MAP.put(flag, data);
                if (null != pre) {
                    throw new RuntimeException("重复的value:" + pre.name());
                }
            }
        }
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

}
