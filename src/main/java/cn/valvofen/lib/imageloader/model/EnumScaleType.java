/*
 * Lists the two scale modes with int codes and descriptions. The codes are indexed at class
 * initialisation so fromValue can map a code back to its constant.
 */
package cn.valvofen.lib.imageloader.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片的缩放调整类型
 */
public enum EnumScaleType {

    FIT_CENTER(1, "fitCenter"),
    CENTER_CROP(2, "centerCrop");

    private static final Map<Integer, EnumScaleType> ENUM_MAP = new HashMap<>();

    static {
        registerEnum(values());
    }

    private String desc;

    private int value;

    EnumScaleType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * fromValue(1) gives FIT_CENTER, fromValue(2) gives CENTER_CROP, and any other code gives
     * null.
     */
    public static EnumScaleType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumScaleType[] enumValues) {

        if (enumValues != null) {
            for (EnumScaleType enumValue : enumValues) {

                // A duplicate code aborts class initialisation with a RuntimeException naming the
                // earlier constant.
                EnumScaleType oldValue = ENUM_MAP.put(enumValue.getValue(), enumValue);
                if (oldValue != null) {

                    throw new RuntimeException("重复的value:" + oldValue.name());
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
