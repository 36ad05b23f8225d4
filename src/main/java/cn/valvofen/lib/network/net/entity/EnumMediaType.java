/*
 * Media kinds for request bodies, each with a numeric code and a lower-case name, plus a lookup
 * from the code back to the constant.
 */
package cn.valvofen.lib.network.net.entity;

import java.util.HashMap;
import java.util.Map;

public enum EnumMediaType {
    /**
     * 文本类型
     */
    JSON(1, "json"),
    /**
     * 图像类型
     */
    IMAGE(2, "image"),
    /**
     * 语音类型
     */
    AUDIO(3, "audio"),
    /**
     * 视频类型
     */
    VIDEO(4, "video"),
    /**
     * APPLICATION类型
     */
    APPLICATION(5, "application"),
    ;

    private static final Map<Integer, EnumMediaType> ENUM_MAP = new HashMap<>();

    static {
        // This runs after the constants and ENUM_MAP already exist. A duplicate code throws here,
        // which makes the enum's class initialization fail.
        registerEnum(values());
    }

    private int value;
    private String desc;

    EnumMediaType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Returns null for a code that has no constant, for example fromValue(6).
     */
    public static EnumMediaType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumMediaType[] enums) {
        if (null != enums) {
            for (EnumMediaType enum1 : enums) {
                int enum_value = enum1.getValue();
                // put returns the previous mapping, which is non-null only when a code repeats.
                EnumMediaType bizEnum = ENUM_MAP.put(enum_value, enum1);
                if (null != bizEnum) {
                    throw new RuntimeException("重复的value:" + bizEnum.name());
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

};
