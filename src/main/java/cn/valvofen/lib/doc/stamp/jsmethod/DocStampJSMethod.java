/*
 * Turns a stamping outcome into a call of lib.appDocStamp.onDocStampCallback in the page, passing
 * the flag, the message and the result list as a JSON string.
 */
package cn.valvofen.lib.doc.stamp.jsmethod;

import cn.valvofen.lib.doc.stamp.model.DocStampResult;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子签章JS方法
 */
public class DocStampJSMethod extends SimpleJSMethod {

    /**
     * 电子签章回调
     *
     * @param result  true成功, false失败
     * @param message 结果信息
     * @param docStampResults 签章结果列表
     */
    public void onDocStampCallback(boolean result, String message, List<DocStampResult> docStampResults) {
        message = StringUtils.replaceJSWord(message == null ? "" : message);
        // A null list becomes an empty one, so the page receives a serialized list and never a
        // null; both strings are processed by StringUtils before being placed inside single-quoted
        // script arguments.
        String json = StringUtils.escapeJSWord(JsonUtil.toJSONString(docStampResults == null ? new ArrayList<DocStampResult>() : docStampResults));
        executeScript("lib.appDocStamp.onDocStampCallback(%s, '%s', '%s');", result, message, json);
    }
}
