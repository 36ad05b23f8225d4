package cn.valvofen.extension.router;

/**
 * 路由Path定义
 *
 */

public class RouterPath {

    /***************************************************************/
    // 主模块
    /***********************************************/
    // 主页
    public static final String MAIN = "/main";

    // 未知页面
    public static final String UNKNOWN = "/unknown";

    /***************************************************************/
    // Library
    /***********************************************/
    // WebView
    public static final String WEBVIEW = "/webview";
    // 二维码扫描
    public static final String QRCODE_SCAN = "/qrcode/scan";
    // PDF阅读
    public static final String PDF_READER = "/pdf/reader";


    /***************************************************************/
    // AlphaTest
    public static final String TEST_IMAGELOADER = "/test/imageloader";

    public static void main(String[] args) {}
}
