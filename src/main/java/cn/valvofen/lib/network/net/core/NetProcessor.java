/*
 * Contract for turning an OkHttp Response into the library's NetResponse and for adding request
 * parameters to an OkHttp Request.Builder.
 */
package cn.valvofen.lib.network.net.core;

import cn.valvofen.lib.network.net.entity.NetResponse;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求处理器
 */
public interface NetProcessor {
    /**
     * 处理响应结果
     *
     * @param response
     * @param netResponse
     */
    void handleResponse(Response response, NetResponse netResponse);
    void handleRequestParams(Request.Builder requestBuilder);

}
