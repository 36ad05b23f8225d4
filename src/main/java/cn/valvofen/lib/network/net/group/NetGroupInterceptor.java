/*
 * Hooks that run around each round of a group: before sending, with the list of builders, and
 * after completion, with the collected responses.
 */
package cn.valvofen.lib.network.net.group;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.group.model.NetGroupResponse;

import java.util.List;

/**
 * 请求组拦截器
 */
public interface NetGroupInterceptor {

    void onNetGroupCompleted(NetGroup netGroup, NetGroupResponse groupResponse);

    void onNetGroupWillStart(NetGroup netGroup, List<Net.Builder> netList);
}
