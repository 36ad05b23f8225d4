/*
 * Reports the outcome of checking for a user key as one of three states, with QUERY_FAIL kept
 * apart from NOT_EXIST; each has an int code that fromValue maps back through a static table.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumUserKeyExistStatus {
    QUERY_FAIL(1, "query fail"),
    EXIST(2, "exist"),
    NOT_EXIST(3, "not exist"),
    ;

    private int value;
    private String desc;

    EnumUserKeyExistStatus(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private static final Map<Integer, EnumUserKeyExistStatus> ENUM_MAP = new HashMap<>();
    static {
        registerEnum(EnumUserKeyExistStatus.values());
    }

    /**
     * Codes outside 1 to 3 return null rather than throwing.
     */
    public static EnumUserKeyExistStatus fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumUserKeyExistStatus[] values) {
        if (values != null) {
            for (EnumUserKeyExistStatus item : values) {
                int value = item.getValue();
                EnumUserKeyExistStatus previous = ENUM_MAP.put(value, item);
                if (previous != null) {
                    // Thrown inside the static block, this aborts class initialization, so a
                    // duplicated code makes the whole enum unusable.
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
