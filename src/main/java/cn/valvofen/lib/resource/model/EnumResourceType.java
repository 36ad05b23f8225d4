/*
 * Maps integer resource-type codes to constants through a static table that is filled once when
 * the class loads. 1 gives PRIVATE_RESOURCE, 2 gives PUBLIC_RESOURCE, and fromValue returns null
 * for any other code.
 */
package cn.valvofen.lib.resource.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumResourceType {

    PRIVATE_RESOURCE(1, "私有"),
    PUBLIC_RESOURCE(2, "公共");

    /**
     * Declared before the static block, so registerEnum finds an initialized map.
     */
    private static final Map<Integer, EnumResourceType> ENUM_MAP = new HashMap<>();

    private int value;
    private String desc;

    EnumResourceType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    static {
        registerEnum(values());
    }

    public static EnumResourceType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumResourceType[] enums) {
        if (enums != null) {
            for (EnumResourceType item : enums) {
                int value = item.getValue();
                // A non-null return from put means two constants share a code, which aborts class
                // initialization with this exception.
                EnumResourceType oldItem = ENUM_MAP.put(value, item);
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
