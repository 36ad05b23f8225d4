/*
 * Lists the two cipher modes, ECB and CBC, with the int codes 0x30 and 0x31. A static map filled
 * when the class loads lets a code be turned back into its constant.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 加解密模式
 */
@Keep
public enum EnumAESModel {
    /**
     * ECB模式
     */
    ECB(0x30, "ECB"),
    /**
     * CBC模式
     */
    CBC(0x31, "CBC");

    /**
     * This must come before the static block, because static initializers run in source order and
     * registerEnum needs the map to exist.
     */
    private static final Map<Integer, EnumAESModel> ENUM_MAP = new HashMap<>();

    private EnumAESModel(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    static {
        registerEnum(EnumAESModel.values());
    }

    /**
     * 根据传入的值获取对应枚举
     *
     * @param value id
     * @return 枚举对象
     */
    public static EnumAESModel fromValue(int value) {
        // Autoboxes the code and returns null when no constant has it, for example
        // fromValue(0x32).
        return ENUM_MAP.get(value);
    }

    /**
     * 注册枚举值
     */
    protected static void registerEnum(EnumAESModel[] infos) {
        // If two constants share a code, put returns the earlier one and this throws while the
        // class loads, so every lookup map holds unique codes. Calling it again with constants
        // that are already registered throws for the same reason.
        if (infos == null) {
            return;
        }
        for (EnumAESModel info : infos) {
            int value = info.getValue();
            EnumAESModel prev = ENUM_MAP.put(value, info);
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
