/*
 * Maps integer file-type codes to constants through a static lookup table that is filled once when
 * the class loads. fromValue returns null for any code without a constant, and only 1 maps to
 * IMAGE.
 */
package cn.valvofen.lib.resource.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumFileType {

    IMAGE(1, "图片");

    /**
     * Declared before the static block, so the map already exists when registerEnum fills it.
     */
    private static final Map<Integer, EnumFileType> ENUM_MAP = new HashMap<>();

    private int value;
    private String desc;

    EnumFileType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    static {
        registerEnum(values());
    }

    public static EnumFileType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumFileType[] enums) {
        if (enums != null) {
            for (EnumFileType item : enums) {
                int value = item.getValue();
                // put returns the previous mapping, so two constants that share a code make class
                // initialization fail with this exception.
                EnumFileType oldItem = ENUM_MAP.put(value, item);
                if (oldItem != null) {
                    throw new RuntimeException("重复的value:" + oldItem.name());
                }
            }
        }
    }

    /**
     * 获取描述信息
     *
     * @return
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获得枚举值
     *
     * @return
     */
    public int getValue() {
        return value;
    }
}
