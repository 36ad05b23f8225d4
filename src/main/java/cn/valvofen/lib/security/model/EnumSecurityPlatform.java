/*
 * Names two platforms, each with an int code and a description, and keeps a code-to-constant
 * HashMap that is filled once during class initialization for reverse lookup.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumSecurityPlatform {
    SANWEI(1, "三未"),
    SHENSI(2, "深思"),
    ;

    private int value;
    private String desc;

    EnumSecurityPlatform(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private static final Map<Integer, EnumSecurityPlatform> ENUM_MAP = new HashMap<>();
    static {
        registerEnum(EnumSecurityPlatform.values());
    }

    /**
     * Any code other than 1 or 2 yields null, so callers must check the result before use.
     */
    public static EnumSecurityPlatform fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumSecurityPlatform[] values) {
        if (values != null) {
            for (EnumSecurityPlatform item : values) {
                int value = item.getValue();
                // put returns the constant already stored under this code, so a non-null result
                // means two constants share one code.
                EnumSecurityPlatform previous = ENUM_MAP.put(value, item);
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
