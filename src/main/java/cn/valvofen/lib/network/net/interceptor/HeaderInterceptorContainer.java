/*
 * Adds headers gathered from registered providers to each outgoing OkHttp request. Providers go
 * into one static list shared by every instance. On each request the list is read under its lock,
 * the maps are merged in registration order, and each entry is set on a rebuilt copy of the
 * request before the chain proceeds.
 */
package cn.valvofen.lib.network.net.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义请求的HEADER拦截器.
 */
public class HeaderInterceptorContainer implements Interceptor {
    private static final List<IHeaderInterceptor> headerArr = new ArrayList<>();

    public static void addHeaderInterceptor(IHeaderInterceptor headerInterceptor) {
        synchronized (headerArr) {
            headerArr.add(headerInterceptor);
        }
    }

    /**
     * 扩展请求的HEADER
     */
    private static Map<String, String> appendExtraHeaders() {
        synchronized (headerArr) {
            Map<String, String> headers = new HashMap<>();
            for (IHeaderInterceptor interceptor : headerArr) {
                Map<String, String> newHeaders = interceptor.appendExtraHeaders();
                if (newHeaders != null && newHeaders.size() > 0) {
                    // Later providers win on duplicate names: if the first returns {X-Id: 1} and
                    // the second returns {X-Id: 2}, the merged map holds 2.
                    headers.putAll(newHeaders);
                }
            }
            return headers;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original != null) {
            Request.Builder builder = original.newBuilder();
            Map<String, String> headers = appendExtraHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any value the request already had under that name.
                builder.header(entry.getKey(), entry.getValue());
            }
            Request request = builder.build();
            return chain.proceed(request);
        }
        return null;
    }
}
