package cn.valvofen.extension.router;

/**
 * 路由常量定义
 *
 */

public class RouterConstant {

    /**
     * Used both for the root handler and by RouterUtil.getAppUri, so the two stay in step when
     * these change.
     */
    public static final String APP_SCHEMA = "native";
    public static final String APP_HOST = "app";
}
