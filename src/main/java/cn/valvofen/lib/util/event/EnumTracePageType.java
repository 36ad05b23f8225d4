/*
 * Defines the page trace types START and STOP, each with an int code and a text description. A
 * static lookup map is filled from all constants when the class loads, so fromValue can turn a
 * code back into its constant.
 */
package cn.valvofen.lib.util.event;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumTracePageType {
    START(1, "start"),
    STOP(3, "stop"),
    ;


    private int value;
    private String desc;

    EnumTracePageType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }


    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps each int code to its constant. Lookup depends on this map being filled once by the
     * static block.
     */
    private static final Map<Integer, EnumTracePageType> ENUM_MAP = new HashMap<Integer, EnumTracePageType>();

    /**
     * Returns null for a code with no constant, for example 2.
     */
    public static EnumTracePageType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumTracePageType[] values) {
        if (values == null) {
            return;
        }
        for (EnumTracePageType value : values) {
            int key = value.getValue();
            EnumTracePageType existingRegistered = ENUM_MAP.put(key, value);
            // A duplicate code throws while the class is loading, so every constant must use a
            // distinct value.
            if (existingRegistered != null) throw new RuntimeException("重复的value:" + existingRegistered.name());
        }
    }

    static {
        // Must come after the ENUM_MAP initializer, because static initializers run in text order
        // and the map would otherwise still be null.
        registerEnum(EnumTracePageType.values());
    }
}
