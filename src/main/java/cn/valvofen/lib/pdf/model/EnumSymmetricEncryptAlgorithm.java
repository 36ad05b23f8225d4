/*
 * Lists the two symmetric algorithms with their numeric codes and descriptions. A code is resolved
 * back to its constant through a map that is filled once, when the enum class initializes.
 */
package cn.valvofen.lib.pdf.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 对称加密算法
 *
 */
@Keep
public enum EnumSymmetricEncryptAlgorithm {

    AES_ECB(1, "AES ECB"),
    AES_CBC(2, "AES CBC");

    private static final Map<Integer, EnumSymmetricEncryptAlgorithm> ENUM_MAP = new HashMap<>();

    static {
        registerEnum(EnumSymmetricEncryptAlgorithm.values());
    }

    /**
     * 注册枚举值
     */
    protected static void registerEnum (EnumSymmetricEncryptAlgorithm[] all) {
        if (all == null) {
            return;
        }
        for (EnumSymmetricEncryptAlgorithm a : all) {
            int value = a.getValue();
            // put returns any earlier constant stored under the same code, so two constants
            // sharing a value throw here and the class fails to initialize.
            EnumSymmetricEncryptAlgorithm old = ENUM_MAP.put(value, a);
            if (old != null) {
                throw new RuntimeException("重复的value:" + old.name());
            }
        }
    }

    /**
     * An unknown code, such as 3, returns null.
     */
    public static EnumSymmetricEncryptAlgorithm fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    private int value;
    private String desc;

    EnumSymmetricEncryptAlgorithm(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }
}
