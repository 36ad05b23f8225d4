/*
 * Contract for a named group of requests that are sent together, can be retried, and report to a
 * callback and to interceptors.
 */
package cn.valvofen.lib.network.net.group;

import cn.valvofen.lib.network.net.core.Net;

public interface NetGroup {
    void addInterceptor(NetGroupInterceptor interceptor);

    String getGroupFlag();

    void recycle();

    void retry();

    void sendRequest(Net.Builder... builders);

    void setCallback(NetGroupCallback callback);
}
