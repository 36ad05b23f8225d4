/*
 * Maps the numeric open state codes 1 and 0 to constants, filling a lookup map once at class
 * initialization so fromValue can resolve a code.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 保函开标状态枚举
 */
@Keep
public enum EnumElgOpenType {
    /**
     * 开标
     */
    OPEN(1, "开标"),

    /**
     * 未开标
     */
    NOT_OPEN(0, "未开标"),
    ;

    /**
     * 枚举值
     */
    private int value;

    /**
     * 描述
     */
    private String desc;

    /**
     * value到枚举的映射
     */
    private static final Map<Integer, EnumElgOpenType> ENUM_MAP = new HashMap<>();

    static {
        // Runs after both constants are built, since enum constants initialize before later static
        // code.
        registerEnum(values());
    }

    EnumElgOpenType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * 依据value返回对应的枚举
     */
    public static EnumElgOpenType fromValue(int value) {
        // Returns null for any unregistered code, e.g. 2.
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumElgOpenType[] enums) {
        if (enums != null) {
            for (EnumElgOpenType e : enums) {
                int value1 = e.getValue();
                EnumElgOpenType put = ENUM_MAP.put(value1, e);
                // A repeated code aborts class initialization, so each constant must keep a
                // distinct value.
                if (put != null) {
                    throw new RuntimeException("重复的value:" + put.name());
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
