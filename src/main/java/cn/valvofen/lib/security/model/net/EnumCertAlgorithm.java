/*
 * Maps the server's numeric certificate algorithm codes to constants and back. A static map built
 * once from values() serves fromValue, and getValue returns the code to send.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器上的证书算法类型，取值同 EnumAlgorithm
 */
@Keep
public enum EnumCertAlgorithm {

    SM2_256(1), RSA_1024(2), RSA_2048(3);

    /**
     * Keyed by code, filled once in the static block below; e.g. 3 finds RSA_2048 while 4 finds
     * nothing and gives null.
     */
    private static final Map<Integer, EnumCertAlgorithm> ENUM_MAP = new HashMap<>();

    static {
        for (EnumCertAlgorithm item : values()) {
            ENUM_MAP.put(item.value, item);
        }
    }

    private final int value;

    EnumCertAlgorithm(int value) {
        this.value = value;
    }

    /**
     * 未知的值返回null
     */
    public static EnumCertAlgorithm fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    public int getValue() {
        return value;
    }
}
