/*
 * Log module enum in which each constant pairs an integer code with a short label. A static block
 * puts the codes into a map at class load, so fromValue turns a code back into its constant. The
 * file receiver passes getValue to Logan as the log type, and receivers return lists of these
 * constants as module filters.
 */
package cn.valvofen.lib.util.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块
 */
public enum Module {
    /**
     * Codes are unique but not continuous: 9 is skipped and UNKNOWN uses -1, so fromValue(9)
     * returns null and not a constant.
     */
    ALL(0, "all"),
    APPLICATION(1, "application"),
    NETWORK(2, "network"),
    IMAGELOADER(3, "imageloader"),
    UPLOAD(4, "upload"),
    VERIFY_PERSONAL(5, "verify personal"),
    ROUTER(6, "router"),
    DEX(7, "dex"),
    NODE_CONTAINER(8, "node container"),
    MVP(10, "mvp"),
    WEBVIEW_TBS(11, "webview tbs"),
    WEBVIEW(12, "webview"),
    VERIFY_COMPANY(13, "verify company"),
    PUSH(14, "push"),
    CONTACTS(15, "contacts"),
    AUTH(16, "auth"),
    WECHAT(17, "wechat"),
    FILE(18, "file"),
    CONFIG(19, "config"),
    VERIFY(20, "verify"),
    WECHAT_PAY(21, "wechat pay"),
    QRCODE_SCAN(22, "qrcode scan"),
    PAY(23, "pay"),
    SECURITY(24, "security"),
    RECYCLERVIEW(25, "recyclerView"),
    PDF(26, "pdf"),
    DOWNLOADER(27, "downloader"),
    TRANSACTION(28, "transaction"),
    VERSION(29, "version"),
    PERMISSION(30, "permission"),
    RESOURCE(31, "resource"),
    APP(32, "app"),
    SPLASH(33, "splash"),
    BUGLY(34, "bugly"),
    SAFELY_CONTROL(35, "SafelyControl"),
    CRASH(36, "crash"),
    PIN(37, "pin"),
    BACK_LETTER(38, "backletter"),
    PHOTO(39, "photo"),
    ENV(40, "env"),
    COMMON(41, "common"),
    LOG(42, "log"),
    LAYER(43, "layer"),
    DOC_STAMP(44, "doc stamp"),
    OCR(45, "OCR"),
    SHARE(46, "share"),
    VERIFY_PHONE_NUM(47, "verify phone num"),
    ANALYTICS(48, "Analytics"),
    SHENSI(49, "ShenSi"),
    KV(50, "KV"),
    CALENDAR(51,"Calendar"),
    SYB_PAY(52,"sybPay"),
    /**
     * UNKNOWN is an ordinary map entry that only fromValue(-1) returns; codes that match nothing
     * do not fall back to it.
     */
    UNKNOWN(-1, "unknown"),
    ;

    private static final Map<Integer, Module> ENUM_MAP = new HashMap<>();

    static {
        // ENUM_MAP须先于此静态块初始化
        registerEnum(Module.values());
    }

    private int value;

    private String desc;

    Module(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public static Module fromValue(int value) {
        return ENUM_MAP.get(value);
    }

    protected static void registerEnum(Module[] values) {
        if (values != null) {
            for (Module value : values) {
                int targetValue = value.getValue();
                // A clash here throws while the enum class initializes, so the first use of Module
                // fails and a duplicate code shows up at once.
                Module repeatValue = ENUM_MAP.put(targetValue, value);
                if (repeatValue != null) {
                    throw new RuntimeException("重复的value:" + repeatValue.name());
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
