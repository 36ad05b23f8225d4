/*
 * Holds the outcome of one request: error type, server code and message, raw body text, page
 * number, content length and response headers. These can be read through both public fields and
 * getters. A new instance starts as Fail, so isSuccess() stays false until errorType is set to
 * Success.
 */
package cn.valvofen.lib.network.net.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求最终的响应内容
 */
public class NetResponse {
    /**
     * 服务器的响应头
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * 当前网络请求的状态码,具体见{@see NetErrorType}
     */
    public NetErrorType errorType = NetErrorType.Fail;
    /**
     * 服务器错误码
     */
    private long serverErrorCode;
    /**
     * 错误描述
     */
    public String errorMsg;
    /**
     * 网络原始数据
     */
    public String rawString;
    /**
     * 当前响应内容的页码信息
     */
    public int page;
    /**
     * 请求文件的长度
     */
    private long contentLength;

    /**
     * Leaves errorType at Fail and every number at zero.
     */
    public NetResponse() {
    }
    /**
     * A repeated key replaces the earlier value, so only the last header with a given name is
     * kept. getHeader lookups are exact and case-sensitive.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
    public long getContentLength() {
        return contentLength;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public NetErrorType getErrorType() {
        return errorType;
    }
    public String getHeader(String key) {
        return headers.get(key);
    }
    public int getPage() {
        return page;
    }
    public String getRawString() {
        return rawString;
    }
    public long getServerErrorCode() {
        return serverErrorCode;
    }
    /**
     * True only for Success. Default and every other type count as failure.
     */
    public boolean isSuccess() {
        return errorType == NetErrorType.Success;
    }
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public void setErrorType(NetErrorType errorType) {
        this.errorType = errorType;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public void setRawString(String rawString) {
        this.rawString = rawString;
    }
    public void setServerErrorCode(long serverErrorCode) {
        this.serverErrorCode = serverErrorCode;
    }
    public NetResponse(NetErrorType errorType) {
        this.errorType = errorType;
    }
    public NetResponse(NetErrorType errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

}
