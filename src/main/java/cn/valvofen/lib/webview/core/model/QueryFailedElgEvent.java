/*
 * Event carrying the JSON text of an object whose query failed. The string is set once in the
 * constructor and is only read afterwards, since there is no setter.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * 查询失败的ELG事件.
 *
 */
@Keep
public class QueryFailedElgEvent {

    /**
     * 被查询对象JSON.
     */
    private String jsonString;


    /**
     * 构造函数.
     *
     * @param jsonString 被查询对象JSON
     */
    public QueryFailedElgEvent(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
