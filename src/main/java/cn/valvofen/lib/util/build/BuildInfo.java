/*
 * Holds build settings as mutable static fields with no initial values here, so each field keeps
 * its Java default of null, false or 0 until other code assigns it.
 */
package cn.valvofen.lib.util.build;

/**
 * 构建信息
 *
 */
public class BuildInfo {
    /**
     * 环境。
     */
    public static String FLAVOR;
    /**
     * 构建类型。
     */
    public static String BUILD_TYPE;
    /**
     * 是否为调试构建。
     */
    public static boolean DEBUG;
    public static int VERSION_CODE;
    public static String VERSION_NAME;

    /**
     * 应用id。
     */
    public static String APPLICATION_ID;

    /**
     * 美洽的appId。
     */
    public static String MEIQIA_APPID;

    /**
     * TalkingData的appId。
     */
    public static String TALKINGDATA_APPID;

    /**
     * Bugly。
     */
    public static String BUGLY_APPID;
}
