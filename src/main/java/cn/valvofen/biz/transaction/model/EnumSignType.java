/*
 * Maps the signing-method codes 1 (CA certificate) and 2 to constants; GetChannelUuidParameter
 * sends the code obtained from getValue.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 签名的方式
 */
@Keep
public enum EnumSignType {
    CA(1, "CA证书签名"),
    PUHUA(2, "普华签名");

    private int value;
    private String desc;

    EnumSignType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
    public int getValue() {
        return value;
    }

    private static final Map<Integer, EnumSignType> ENUM_MAP;

    /**
     * Returns null for any code without a constant, including 0, so callers must handle a missing
     * match.
     */
    public static EnumSignType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    static {
        ENUM_MAP = new HashMap<>();
        EnumSignType[] all = EnumSignType.values();
        registerEnum(all);
    }

    /**
     * A duplicated value throws while the static block runs, which makes the whole enum unusable
     * rather than letting one constant shadow another.
     */
    protected static void registerEnum(EnumSignType[] all) {
        if (all != null) {
            for (EnumSignType item : all) {
                int value = item.getValue();
                EnumSignType previous = EnumSignType.ENUM_MAP.put(value, item);
                if (previous != null) {
                    throw new RuntimeException("重复的value:" + previous.name());
                }
            }
        }
    }
}
