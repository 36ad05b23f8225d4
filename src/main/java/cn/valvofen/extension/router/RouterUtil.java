package cn.valvofen.extension.router;

/**
 * 路由工具
 *
 */

public class RouterUtil {

    /**
     * 获取应用内路由uri
     *
     * @param path 路径
     * @return 应用内路由uri
     */
    public static String getAppUri(String path) {
        return String.format("%s://%s%s", RouterConstant.APP_SCHEMA, RouterConstant.APP_HOST, path);
    }
}
