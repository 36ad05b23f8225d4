/*
 * Lists the certificate operation states normal, freeze and revoke, with codes 1 to 3 and Chinese
 * descriptions. Like the other enums, it fills a static map when the class loads so a code can be
 * turned back into its constant.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作类型
 */
@Keep
public enum EnumCertOperationType {
    /**
     * 正常
     */
    NORMAL(1, "正常"),
    /**
     * 冻结
     */
    FREEZE(2, "冻结"),
    /**
     * 吊销
     */
    REVOKE(3, "吊销"),
    /**
     * This semicolon ends the constant list after the trailing comma; add new constants above it.
     */
    ;

    private static final Map<Integer, EnumCertOperationType> ENUM_MAP = new HashMap<>();

    private EnumCertOperationType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    static {
        registerEnum(EnumCertOperationType.values());
    }

    /**
     * 根据传入的值获取对应枚举
     *
     * @param value id
     * @return 枚举对象
     */
    public static EnumCertOperationType fromValue(int value) {
        // Returns null for codes that are not registered, for example fromValue(0).
        return ENUM_MAP.get(value);
    }

    /**
     * 注册枚举值
     */
    protected static void registerEnum(EnumCertOperationType[] infos) {
        if (infos == null) {
            return;
        }
        for (EnumCertOperationType info : infos) {
            int value = info.getValue();
            EnumCertOperationType prev = ENUM_MAP.put(value, info);
            // A repeated code throws while the class loads, so each code maps to exactly one
            // constant.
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

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

}
