/*
 * Carries one uuid set in the constructor. With no setter, it cannot be changed once the request
 * is built.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * 获取签名信息请求参数
 */
@Keep
public class GetSignInfoParameter {
    private String uuid;

    public GetSignInfoParameter(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
