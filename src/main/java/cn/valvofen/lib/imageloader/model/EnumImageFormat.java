/*
 * Lists the image formats with a string code, registers them in a code-to-constant map at class
 * initialisation, and resolves codes back to constants through fromValue.
 */
package cn.valvofen.lib.imageloader.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名格式
 */
public enum EnumImageFormat {

    JPG("jpg", "jpg"),
    PNG("png", "png"),
    WEBP("webp", "webp");

    private static final Map<String, EnumImageFormat> ENUM_MAP = new HashMap<>();

    static {
        registerEnum(values());
    }

    private String desc;

    private String value;

    EnumImageFormat(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Lookup is an exact, case-sensitive string match: "png" gives PNG, while "PNG" or an unknown
     * code gives null.
     */
    public static EnumImageFormat fromValue(String value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumImageFormat[] enumValues) {

        if (enumValues != null) {
            for (EnumImageFormat enumValue : enumValues) {

                // A repeated code throws during class initialisation, so each string code maps to
                // exactly one constant.
                EnumImageFormat oldValue = ENUM_MAP.put(enumValue.getValue(), enumValue);
                if (oldValue != null) {

                    throw new RuntimeException("重复的value:" + oldValue.name());
                }
            }
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

}
