/*
 * Implements every NetInterceptor hook as a no-op and returns false from the pre-send hook, so
 * subclasses can override only the hooks they need.
 */
package cn.valvofen.lib.network.net.interceptor;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetInterceptor;
import cn.valvofen.lib.network.net.entity.NetResponse;

public class NetSimpleInterceptor implements NetInterceptor {
    @Override
    public boolean beforeSendNetRequestRunOnWorkThread(Net net) {
        return false;
    }

    @Override
    public void afterSendNetRequestRunOnWorkThread(Net net) {

    }

    @Override
    public void beforeDidCompletedRunOnMainThread(Net net, NetResponse response) {

    }
}
