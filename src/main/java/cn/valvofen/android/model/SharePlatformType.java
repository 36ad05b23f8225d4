/*
 * Lists the share targets shown in the share panel, each with an int code and a display name, and
 * maps a code back to its constant.
 */
package cn.valvofen.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板显示的分享类型
 * 
 *
 */
public enum SharePlatformType {
    QQ(1, "QQ"), WECHAT_FIREND(2, "微信好友"), WECHAT_TIMELINE(3, "微信朋友圈");
    /** value到枚举的映射 */
    private static final Map<Integer, SharePlatformType> ENUM_MAP = new HashMap<>();

    static {
        // Must stay after the ENUM_MAP declaration; if it ran earlier the map would still be null
        // and class loading would fail.
        registerEnum(values());
    }

    /**
     * fromValue(2) gives WECHAT_FIREND; an unknown code such as 4, or null, gives null.
     */
    public static SharePlatformType fromValue(Integer value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(SharePlatformType[] eusArray) {
        if (eusArray != null) {
            for (SharePlatformType eus : eusArray) {
                int v = eus.getValue();
                SharePlatformType old = ENUM_MAP.put(v, eus);
                if (old != null) {
                    // A repeated code makes class initialisation fail, naming the constant that
                    // was registered first.
                    throw new RuntimeException("重复的value:" + old.name());
                }
            }
        }
    }

    private int value;
    private String desc;

    SharePlatformType(int value, String desc) {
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
