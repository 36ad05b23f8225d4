/*
 * Maps authentication kinds to numeric codes and offers reverse lookup by number through a static
 * map.
 */
package cn.valvofen.lib.verify.personal.model.net;

import java.util.HashMap;
import java.util.Map;

public enum  EnumAuthType {

    AUTHENTICATION(1, "实名认证"),
    FIND_PIN(2, "找回PIN"),
    LEGAL(3, "法人认证"),
    /**
     * Codes skip 4, so fromValue(4) returns null.
     */
    USER_OUT(5, "注销"),
    UPDATE_PHOTO(6, "更新大头照");

    private int value;
    private String desc;
    private static final Map<Integer, EnumAuthType> ENUM_MAP = new HashMap<>();

    static {
        // Registration runs here, after all constants exist and ENUM_MAP has been created; the
        // constructors run before ENUM_MAP is initialized and could not use it.
        registerEnum(EnumAuthType.values());
    }

    EnumAuthType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public static EnumAuthType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumAuthType[] enumItems) {
        if (null != enumItems) {
            for (EnumAuthType item : enumItems) {
                int _value = item.getValue();
                EnumAuthType old = ENUM_MAP.put(_value, item);
                if (old != null) {
                    // A duplicated code makes class initialization fail, so any new constant needs
                    // an unused value.
                    throw new RuntimeException("重复的value:" + old.name());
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
