/*
 * Enum of identity document types, each with an integer code and a Chinese label. The codes are
 * put into a map at class load, so fromValue(3) returns FOREIGN_PERMANENT_RESIDENCE.
 */
package cn.valvofen.lib.util.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 证件类型枚举
 */
public enum EnumIdDocumentType {
    //Chinese second generation ID card
    CHINESE_ID_CARD(1, "中国居民二代身份证"),
    //Foreign permanent residence
    FOREIGN_PERMANENT_RESIDENCE(3, "外国人永久居留证"),
    //Hong Kong, Macao and Taiwan residents reside
    HKMT_RESIDENCE_PERMIT(5, "港澳台居民居住证");

    private static final Map<Integer, EnumIdDocumentType> ENUM_MAP = new HashMap<>();

    static {
        // ENUM_MAP须先于此静态块初始化
        registerEnum(EnumIdDocumentType.values());
    }

    private int value;

    private String desc;

    EnumIdDocumentType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * The int is boxed into an Integer key, and codes with no constant, such as 2 or 4, return
     * null.
     */
    public static EnumIdDocumentType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumIdDocumentType[] values) {
        if (values != null) {
            for (EnumIdDocumentType value : values) {
                int targetValue = value.getValue();
                EnumIdDocumentType repeatValue = ENUM_MAP.put(targetValue, value);
                // A repeated code stops class initialization, so each new constant needs a code
                // that is not yet in the map.
                if (repeatValue != null) {
                    throw new RuntimeException("重复的value:" + repeatValue.name());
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
