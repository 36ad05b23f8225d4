/*
 * Maps transaction action codes to constants, with 0 as UNKNOWN, 1 as signature and 3 as decrypt.
 * The codes match those of EnumSignActionType, but the two enums are separate types with separate
 * tables.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumTransactionActionType {
    UNKNOWN(0, "未知"),
    SIGNATURE(1, "签名"),
    DECRYPT(3, "解密");

    private int value;
    private String desc;

    EnumTransactionActionType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, EnumTransactionActionType> ENUM_MAP;

    /**
     * UNKNOWN covers only code 0; other unlisted codes, such as 2, still return null rather than
     * UNKNOWN.
     */
    public static EnumTransactionActionType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    static {
        ENUM_MAP = new HashMap<>();
        EnumTransactionActionType[] all = EnumTransactionActionType.values();
        registerEnum(all);
    }

    /**
     * Throws on the first repeated value while filling ENUM_MAP.
     */
    protected static void registerEnum(EnumTransactionActionType[] all) {
        if (all != null) {
            for (EnumTransactionActionType item : all) {
                int value = item.getValue();
                EnumTransactionActionType previous = EnumTransactionActionType.ENUM_MAP.put(value, item);
                if (previous != null) {
                    throw new RuntimeException("重复的value:" + previous.name());
                }
            }
        }
    }

}
