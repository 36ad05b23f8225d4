/*
 * Lists the certificate algorithms SM2, RSA_1024 and RSA_2048. Each has a numeric code from 1 to
 * 3, a key length in bits and a description. fromValue turns a code back into its constant through
 * a map filled when the class loads, and getKeyType gives a compact key type string.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 证书算法
 */
@Keep
public enum EnumAlgorithm {

    /**
     * SM2算法
     */
    SM2(1, 256, "SM2"),
    /**
     * RSA-1024
     */
    RSA_1024(2, 1024, "RSA 1024"),
    /**
     * RSA-2048
     */
    RSA_2048(3, 2048, "RSA 2048");

    /**
     * Declared before the static block so the map exists when registerEnum runs during class
     * initialization.
     */
    private static final Map<Integer, EnumAlgorithm> ENUM_MAP = new HashMap<>();

    private EnumAlgorithm(int value, int length, String desc) {
        this.value = value;
        this.length = length;
        this.desc = desc;
    }

    static {
        registerEnum(EnumAlgorithm.values());
    }

    /**
     * 根据传入的值获取对应枚举
     *
     * @param value id
     * @return 枚举对象
     */
    public static EnumAlgorithm fromValue(int value) {
        // For example, fromValue(3) gives RSA_2048, while fromValue(4) gives null.
        return ENUM_MAP.get(value);
    }

    /**
     * 注册枚举值
     */
    protected static void registerEnum(EnumAlgorithm[] values) {
        if (values == null) {
            return;
        }
        for (EnumAlgorithm value : values) {
            int intValue = value.getValue();
            // A repeated code throws here during class loading instead of silently replacing the
            // earlier constant.
            EnumAlgorithm prev = ENUM_MAP.put(intValue, value);
            if (prev != null) {
                throw new RuntimeException("重复的value:" + prev.name());
            }
        }
    }

    /**
     * 描述
     */
    private String desc;
    /**
     * 枚举id
     */
    private int value;
    /**
     * 密钥长度
     */
    private int length;

    public String getDesc() {
        return desc;
    }

    /**
     * 获取密钥类型
     *
     * @return 密钥类型
     */
    public String getKeyType() {
        // The key type drops the space used in the description: RSA_2048 gives RSA2048 while its
        // desc is "RSA 2048". The default branch returns null only for a constant that has no case
        // here.
        switch (this) {
            case SM2:
                return "SM2";
            case RSA_1024:
                return "RSA1024";
            case RSA_2048:
                return "RSA2048";
            default:
                return null;
        }
    }

    /**
     * Key length in bits: 256 for SM2, and 1024 or 2048 for the RSA variants.
     */
    public int getLength() {
        return length;
    }

    public int getValue() {
        return value;
    }

}
