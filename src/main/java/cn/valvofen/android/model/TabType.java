/*
 * Names the tab kinds, each with a lowercase string key and a display name, and looks up a
 * constant from its key.
 */
package cn.valvofen.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于指定tab的类型
 *
 */
public enum  TabType {

    HOME("home", "首页"),

    RSS("rss", "订阅"),

    MSG("msg", "消息"),

    ME("me", "我的"),

    CREDIT("credit", "资信");


    /** value到枚举的映射 */
    private static final Map<String, TabType> ENUM_MAP = new HashMap<>();

    static {
        // Must follow the ENUM_MAP declaration; if it ran earlier the map would be null when
        // filled.
        registerEnum(values());
    }

    /**
     * Lookup is exact and case-sensitive: "me" gives ME, while "Me" or null gives null.
     */
    public static TabType fromValue(String value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(TabType[] eusArray) {
        if (eusArray != null) {
            for (TabType eus : eusArray) {
                String v = eus.getValue();
                TabType old = ENUM_MAP.put(v, eus);
                if (old != null) {
                    // Two constants with the same key make class initialisation fail, naming the
                    // one registered first.
                    throw new RuntimeException("重复的value:" + old.name());
                }
            }
        }
    }

    private String value;
    private String desc;

    TabType(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }
}
