/*
 * Maps the integer on-chain status codes 1 and 2 to enum constants and back, through a lookup
 * table built once when the class is initialised.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 上链状态
 */
@Keep
public enum EnumAppChainStatus {
    UPLOADED(1, "上链"),
    REVOKE(2, "撤销");

    private int value;
    private String desc;

    EnumAppChainStatus(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    private static final Map<Integer, EnumAppChainStatus> ENUM_MAP;

    public static EnumAppChainStatus fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    static {
        ENUM_MAP = new HashMap<>();
        EnumAppChainStatus[] all = EnumAppChainStatus.values();
        registerEnum(all);
    }

    /**
     * Fills ENUM_MAP and throws as soon as two constants share a value. Because it runs from the
     * static block, such a clash surfaces as an ExceptionInInitializerError on first use of the
     * enum.
     */
    protected static void registerEnum(EnumAppChainStatus[] all) {
        if (all != null) {
            for (EnumAppChainStatus item : all) {
                int value = item.getValue();
                EnumAppChainStatus previous = EnumAppChainStatus.ENUM_MAP.put(value, item);
                if (previous != null) {
                    throw new RuntimeException("重复的value:" + previous.name());
                }
            }
        }
    }
}
