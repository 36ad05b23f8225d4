/*
 * No-op NetCallback to extend: both notifications do nothing and paramsForApi returns true, so a
 * subclass overrides only the hooks it needs.
 */
package cn.valvofen.lib.network.net.core;

import cn.valvofen.lib.network.net.entity.NetResponse;

import java.util.Map;

/**
 * 业务层接收网络响应的简单实现类
 */
public class SimpleNetCallback implements NetCallback {
    @Override
    public void onDidCompleted(Net req, NetResponse responseInfo) {

    }
    @Override
    public void onWillStart(Net req) {

    }
    @Override
    public boolean paramsForApi(Net req, Map<String, String> params) {
        return true;
    }
}
