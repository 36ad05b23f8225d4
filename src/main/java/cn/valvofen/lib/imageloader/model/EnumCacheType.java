/*
 * Lists the cache modes an image request can use, each with an int code and a readable
 * description. A static map from code to constant is filled once when the enum class initialises,
 * and fromValue reads it. isMemoryEnable tells whether a mode uses the memory cache.
 */
package cn.valvofen.lib.imageloader.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumCacheType {

    /**
     * 缓存类型
     */
    ALL(1, "all"),
    MEMORY_DISK_SOURCE(2, "memory disk source"),
    MEMORY_DISK_RESULT(3, "memory disk result"),
    ONLY_MEMORY(4, "only memory"),
    ONLY_DISK_ALL(5, "only disk all"),
    ONLY_DISK_SOURCE(6, "only disk source"),
    ONLY_DISK_RESULT(7, "only disk result");

    /**
     * Declared before the static block so it already exists when registerEnum runs. Enum constants
     * are constructed even earlier, so their constructor must not touch it.
     */
    private static final Map<Integer, EnumCacheType> ENUM_MAP = new HashMap<>();

    static {
        registerEnum(values());
    }

    private String desc;

    private int value;

    EnumCacheType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Returns null for a code with no constant, e.g. fromValue(8).
     */
    public static EnumCacheType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumCacheType[] enumValues) {

        if (enumValues != null) {
            for (EnumCacheType enumValue : enumValues) {

                // put returns the previous mapping, so two constants sharing a code make class
                // initialisation fail instead of one silently hiding the other.
                EnumCacheType oldValue = ENUM_MAP.put(enumValue.getValue(), enumValue);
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

    /**
     * ALL, MEMORY_DISK_SOURCE, MEMORY_DISK_RESULT and ONLY_MEMORY return true; the three
     * ONLY_DISK_ modes return false.
     */
    public boolean isMemoryEnable() {

        switch (this) {
            case ALL:
                return true;
            case MEMORY_DISK_SOURCE:
                return true;
            case MEMORY_DISK_RESULT:
                return true;
            case ONLY_MEMORY:
                return true;
            case ONLY_DISK_ALL:
                return false;
            case ONLY_DISK_SOURCE:
                return false;
            case ONLY_DISK_RESULT:
                return false;
            default:
                return false;
        }
    }

}
