/*
 * Maps integer app-type codes to enum constants and back. Each constant also carries a display
 * description.
 */
package cn.valvofen.lib.util.utils;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumAppType {

    BX(0, "标信通"),

    GUIZHOU(1,"贵州交易通"),

    GUANGLIANDA(2,"示例投标"),

    ;

    private int value;
    private String desc;

    EnumAppType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Filled once by the static block. fromValue returns null for any code that has no constant.
     */
    private static final Map<Integer, EnumAppType> ENUM_MAP;

    /**
     * Throws a RuntimeException naming the earlier constant when two constants share a value,
     * which fails class initialization. A null array is ignored.
     */
    protected static void registerEnum(EnumAppType[] allEnum) {
        if (allEnum != null) {
            for (EnumAppType one : allEnum) {
                int value = one.getValue();
                Object old = ENUM_MAP.put(value, one);
                if (old != null) {
                    throw new RuntimeException("重复的value:" + ((EnumAppType) old).name());
                }
            }
        }
    }

    static {
        // The map must be created before registerEnum runs. The constants already exist at this
        // point because enum constants are initialized first.
        ENUM_MAP = new HashMap<Integer, EnumAppType>();
        registerEnum(EnumAppType.values());
    }

    public static EnumAppType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
