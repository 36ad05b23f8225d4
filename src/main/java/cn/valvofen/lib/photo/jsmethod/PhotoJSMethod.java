package cn.valvofen.lib.photo.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 拍照回调给前端
 */
public class PhotoJSMethod extends SimpleJSMethod {

    /**
     * 选择相片或拍照后调用，返回文件地址和base64编码串
     * @param success 是否成功
     * @param filePath 文件路径
     * @param base64String 图片base64编码串
     */
    public void onSelectPictureCallback(boolean success, String filePath, String base64String) {
        // The path is placed inside single quotes in the generated script, so it is first passed
        // through replaceJSWord; success is formatted unquoted, as a JavaScript true or false.
        String newUrl = StringUtils.replaceJSWord(filePath);
        executeScript("lib.appPhoto.onSelectPictureCallback(%s, '%s', '%s');",
                success, newUrl, StringUtils.replaceJSWord(base64String));
    }

    /**
     * 调用选择并调用转换为pdf文件后回调
     * @param success 是否成功
     * @param message 消息
     * @param data pdf文件路径
     */
    public void onSelectPictureAndTransformToPDFCallback(boolean success, String message, String data) {
        String newUrl = StringUtils.replaceJSWord(message);
        executeScript("lib.appPhoto.onSelectPictureAndTransformToPDFCallback(%s, '%s', '%s');",
                success, newUrl, StringUtils.replaceJSWord(data));
    }

    /**
     * 图片保存到相册回调方法
     * @param success 是否成功
     * @param message 消息
     */
    public void onSavedPhotoToAlbumCallback(boolean success, String message) {
        // The message is also placed in single quotes in the script, so it gets the same
        // replaceJSWord step.
        String newUrl = StringUtils.replaceJSWord(message);
        executeScript("lib.appPhoto.onSavedPhotoToAlbumCallback(%s, '%s');", success, newUrl);
    }

}
