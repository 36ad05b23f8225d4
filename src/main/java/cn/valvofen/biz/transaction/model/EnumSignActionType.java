/*
 * Maps the sign action codes 0, 1 and 3 to constants. There is no constant for 2, so fromValue(2)
 * returns null, as does any other unlisted code.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 签名的动作
 */
@Keep
public enum EnumSignActionType {
    ALL(0, "all"),
    SIGNATURE(1, "签名"),
    DECRYPT(3, "解密");

    private int value;
    private String desc;

    EnumSignActionType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
    public int getValue() {
        return value;
    }

    private static final Map<Integer, EnumSignActionType> ENUM_MAP;
    public static EnumSignActionType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    static {
        ENUM_MAP = new HashMap<>();
        EnumSignActionType[] all = EnumSignActionType.values();
        registerEnum(all);
    }

    /**
     * Registers each constant under its value in ENUM_MAP and rejects a repeated value with a
     * RuntimeException during class initialisation, so fromValue can rely on the table being
     * one-to-one.
     */
    protected static void registerEnum(EnumSignActionType[] all) {
        if (all != null) {
            for (EnumSignActionType item : all) {
                int value = item.getValue();
                EnumSignActionType previous = EnumSignActionType.ENUM_MAP.put(value, item);
                if (previous != null) {
                    throw new RuntimeException("重复的value:" + previous.name());
                }
            }
        }
    }
}
