package cn.valvofen.lib.network.net.core;

import cn.valvofen.lib.network.net.entity.NetResponse;

/**
 * 拦截器接口
 */
public interface NetInterceptor {
    /**
     * 在网络请求发出后执行
     * 该函数在子线程运行
     *
     * @param req
     */
    void afterSendNetRequestRunOnWorkThread(Net req);
    /**
     * 在网络请求发出前执行
     * 该函数在子线程运行
     *
     * @param req
     * @return
     */
    boolean beforeSendNetRequestRunOnWorkThread(Net req);
    /**
     * 在callback回调之前
     * 该函数在主线程运行
     *
     * @param req
     * @param resInfo
     */
    void beforeDidCompletedRunOnMainThread(Net req, NetResponse resInfo);

}
