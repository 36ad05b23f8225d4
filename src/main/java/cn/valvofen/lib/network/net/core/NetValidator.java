package cn.valvofen.lib.network.net.core;

import cn.valvofen.lib.network.net.entity.NetResponse;

import java.util.Map;

/**
 * 校验接口类
 */
public interface NetValidator {
    /**
     * 网络请求已发出后的校验器
     * 例如用于返回数据校验
     * 该函数在子线程运行
     *
     * @param req
     * @param resInfo
     * @return
     */
    NetResponse isCorrectWithCallBackDataRunOnWorkThread(Net req, NetResponse resInfo);
    /**
     * 网络请求发出前，校验请求参数
     * 该函数在主线程运行
     *
     * @param req
     * @param params
     * @return
     */
    NetResponse isCorrectWithParamsDataRunOnMainThread(Net req, Map<String, String> params);

}
