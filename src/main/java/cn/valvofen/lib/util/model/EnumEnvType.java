/*
 * Environment enum whose string keys are put into a map at class load, so fromValue("dev2")
 * returns DEV2 and an unknown key returns null.
 */
package cn.valvofen.lib.util.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境
 */
@Keep
public enum EnumEnvType {

    RELEASE("release", "正式环境"),
    DEV2("dev2", "互认CA测试环境"),
    INNER("inner", "测试环境"),
    GUIZHOU("guizhou", "贵州测试环境");

    private static final Map<String, EnumEnvType> ENUM_MAP = new HashMap<>();

    static {
        // ENUM_MAP须先于此静态块初始化
        registerEnum(EnumEnvType.values());
    }

    private String value;

    private String desc;

    /**
     * The first argument becomes the lookup key that getValue returns and the second becomes the
     * description, whatever the parameter names say.
     */
    EnumEnvType(String key, String value) {
        this.value = key;
        this.desc = value;
    }

    public static EnumEnvType fromValue(String value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(EnumEnvType[] values) {
        if (values != null) {
            for (EnumEnvType value : values) {
                String targetValue = value.getValue();
                EnumEnvType repeatValue = ENUM_MAP.put(targetValue, value);
                // put returns the constant already stored under the same key, so two constants
                // sharing a key stop the class from loading.
                if (repeatValue != null) {
                    throw new RuntimeException("重复的value:" + repeatValue.name());
                }
            }
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }
}
