/*
 * Lists four existence states, each tied to an int code and an English description. A static table
 * built once at class load turns a code back into its constant through fromValue, and registration
 * rejects two constants that share a code.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumExistStatus {
    UNKNOWN(1, "unknown"),
    EXIST(2, "exist"),
    NOT_EXIST(3, "not exist"),
    EXCEPTION(4, "exception"),
    ;

    private int value;
    private String desc;

    EnumExistStatus(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private static final Map<Integer, EnumExistStatus> ENUM_MAP = new HashMap<>();
    static {
        registerEnum(EnumExistStatus.values());
    }

    public static EnumExistStatus fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    /**
     * A duplicate code throws while the class initializes, and calling this again with values()
     * would throw at once because every code is already present.
     */
    protected static void registerEnum(EnumExistStatus[] values) {
        if (values != null) {
            for (EnumExistStatus item : values) {
                int value = item.getValue();
                EnumExistStatus previous = ENUM_MAP.put(value, item);
                if (previous != null) {
                    throw new RuntimeException("重复的value:" + previous.name());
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
