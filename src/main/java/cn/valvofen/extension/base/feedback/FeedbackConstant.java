/*
 * Feedback constants: page title, the scheme opened outside the WebView, feedback URLs, the
 * log-upload button text and the default upload span in days.
 */
package cn.valvofen.extension.base.feedback;

public class FeedbackConstant {
    public static final String TITLE = "意见反馈";
    public static final String SCHEMA_WEIXIN = "weixin";
    public static final String URL_FEEDBACK = "https://txc.qq.com/products/PRODUCT_ID?d-wx-push=1";
    public static final String URL_FEEDBACK_NO_PARAMS = "https://txc.qq.com/products/PRODUCT_ID";
    public static final String NAV_RIGHT_TEXT = "上传日志";
    public static final int LOG_UPLOAD_MAX_DAY = 7;
}
