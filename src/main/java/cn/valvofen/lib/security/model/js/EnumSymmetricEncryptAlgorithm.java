/*
 * Defines the selectable symmetric encryption algorithms, each tied to an int code and a label,
 * and maps codes back to constants. The static block fills ENUM_MAP from values() once the
 * constants exist, and fromValue reads from that map.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 对称加密算法
 */
@Keep
public enum EnumSymmetricEncryptAlgorithm {
    AES_ECB(1, "AES ECB"), AES_CBC(2, "AES CBC"),
    ;

    private int                     value;
    private String                  desc;
    private static final Map<Integer, EnumSymmetricEncryptAlgorithm> ENUM_MAP = new HashMap<>();

    static {
        registerEnum(EnumSymmetricEncryptAlgorithm.values());
    }

    EnumSymmetricEncryptAlgorithm(int i, String desc) {
        this.value = i;
        this.desc = desc;
    }

    /**
     * HashMap.get gives null for a code with no entry, so fromValue(2) returns AES_CBC but
     * fromValue(3) returns null.
     */
    public static EnumSymmetricEncryptAlgorithm fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumSymmetricEncryptAlgorithm[] values) {
        if (values != null) {
            for (EnumSymmetricEncryptAlgorithm item : values) {
                int key = item.getValue();
                // put hands back any constant already stored under this key, so two constants
                // sharing a code make class initialization fail with this exception, naming the
                // earlier constant.
                EnumSymmetricEncryptAlgorithm vl = EnumSymmetricEncryptAlgorithm.ENUM_MAP.put(key, item);
                if (vl != null) {
                    throw new RuntimeException("重复的value:" + vl.name());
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
