/*
 * Holds string-keyed network responses and hands back a new empty map in place of a null one.
 */
package cn.valvofen.lib.network.net.group.model;

import cn.valvofen.lib.network.net.entity.NetResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求结果集，返回一个集合
 */
public class NetGroupResponse {
    private Map<String, NetResponse> responses;

    public NetGroupResponse(Map<String, NetResponse> responses) {
        this.responses = responses;
    }

    /**
     * 返回一个集合
     *
     * @return Map
     */
    public Map<String, NetResponse> getResponses() {
        // Each null read returns a fresh HashMap that is not stored, so entries put into it are
        // lost.
        if (responses == null) {
            return new HashMap<>();
        }
        return responses;
    }

    /**
     * 设置结果集
     *
     * @param responses 网络请求结果集
     */
    public void setResponses(Map<String, NetResponse> responses) {
        this.responses = responses;
    }
}
