package cn.valvofen.lib.network.net.core;

import cn.valvofen.lib.network.net.entity.NetResponse;

import java.util.Map;

/**
 * 业务层接收网络中间件的处理回调
 */
public interface NetCallback {
    /**
     * 网络请求完成后回调
     */
    void onDidCompleted(Net req, NetResponse resInfo);
    /**
     * 网络请求准备前回调
     */
    void onWillStart(Net req);

    /**
     * 对请求参数的最后一次编辑
     */
    boolean paramsForApi(Net req, Map<String, String> params);

}
