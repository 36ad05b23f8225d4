/*
 * Receives a group's progress: once before each round starts, once after each single request
 * finishes with its response, and once with all responses when the group completes.
 */
package cn.valvofen.lib.network.net.group;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.group.model.NetGroupResponse;

/**
 * 请求组改变回调
 */
public interface NetGroupCallback {

    void onNetCompleted(NetGroup netGroup, Net net, NetResponse response, Net.Builder builder);

    void onNetGroupCompleted(NetGroup netGroup, NetGroupResponse groupResponse);

    void onNetGroupWillStart(NetGroup netGroup);
}
