package cn.valvofen.lib.network.net.interceptor;

import java.util.Map;

/**
 * 自定义请求头部拦截器接口
 */
public interface IHeaderInterceptor {

    /**
     * 扩展请求头部参数
     *
     * @return 头部扩展参数
     */
    Map<String, String> appendExtraHeaders();

}
