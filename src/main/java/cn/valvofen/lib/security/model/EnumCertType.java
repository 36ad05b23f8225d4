/*
 * Maps each certificate type constant to a fixed int code and a description, and keeps a static
 * lookup table so that a stored code can be turned back into its constant through fromValue.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public enum EnumCertType {
    RSA_SIGNATURE(1, "RSA签名证书"),
    SM2_SIGNATURE(2, "SM2签名证书"),
    SM2_ENCRYPTION(3, "SM2加密证书"),
    ;

    private int value;
    private String desc;

    EnumCertType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Filled in the static block below rather than in the constructor, because an enum constructor
     * cannot reach a static field of its own type.
     */
    private static final Map<Integer, EnumCertType> ENUM_MAP = new HashMap<>();
    static {
        registerEnum(EnumCertType.values());
    }

    /**
     * Returns null for a code with no constant, e.g. fromValue(4).
     */
    public static EnumCertType fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumCertType[] values) {
        if (values != null) {
            for (EnumCertType item : values) {
                int value = item.getValue();
                EnumCertType previous = ENUM_MAP.put(value, item);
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
