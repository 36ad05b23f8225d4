/*
 * Maps integer owner-type codes to constants through a static table that is filled once when the
 * class loads. 1 gives USER, 2 gives DEPARTMENT, and fromValue returns null for any other code.
 */
package cn.valvofen.lib.resource.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumOwnerType {

    USER(1, "用户"),
    DEPARTMENT(2, "单位");

    /**
     * Declared before the static block, so the map is already initialized when registerEnum runs.
     */
    private static final Map<Integer, EnumOwnerType> ENUM_MAP = new HashMap<>();

    private int value;
    private String desc;

    EnumOwnerType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    static {
        registerEnum(values());
    }

    public static EnumOwnerType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumOwnerType[] enums) {
        if (enums != null) {
            for (EnumOwnerType item : enums) {
                int value = item.getValue();
                // put returns the replaced entry, so a duplicate code throws and the enum fails to
                // initialize.
                EnumOwnerType oldItem = ENUM_MAP.put(value, item);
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
