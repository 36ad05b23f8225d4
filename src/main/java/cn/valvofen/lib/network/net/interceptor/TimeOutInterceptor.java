/*
 * Applies a per-request connect timeout, read from a TimeOutConfig request tag, by swapping in a
 * chain with that timeout before proceeding.
 */
package cn.valvofen.lib.network.net.interceptor;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为单个请求单独设置超时时间的拦截器
 */
public class TimeOutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Chain chainNew = chain;
        try {
            // A tag of any other type makes this cast throw; the catch logs it and the request
            // continues on the unchanged chain.
            TimeOutConfig timeOutConfig = (TimeOutConfig) request.tag();
            if (timeOutConfig != null) {
                if (timeOutConfig.socketConnectionTime != null
                        && timeOutConfig.socketConnectionTime > 0) {
                    LOG.info(Module.NETWORK,
                            "TimeOutInterceptor request单独设置超时时间 url=[%s], timeout=[%s]", request,
                            timeOutConfig.socketConnectionTime);
                    // 设置超时
                    chainNew =
                            chain.withConnectTimeout(timeOutConfig.socketConnectionTime, TimeUnit.SECONDS);
                }
            }

        } catch (Exception e) {
            LOG.info(Module.NETWORK, "TimeOutInterceptor request单独设置超时时间异常 url=[%s], error=[%s]",
                    request, e.getMessage());
        }
        return chainNew.proceed(request);

    }

}
