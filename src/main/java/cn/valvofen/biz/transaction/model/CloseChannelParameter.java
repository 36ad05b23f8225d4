/*
 * Carries one uuid set in the constructor. With no setter, it cannot be changed once the request
 * is built.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * 关闭交易通道请求参数
 */
@Keep
public class CloseChannelParameter {
    private String uuid;

    public CloseChannelParameter(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
