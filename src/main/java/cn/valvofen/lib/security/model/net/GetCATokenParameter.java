/*
 * Request parameter holding the order id for which a CA token is fetched, set only in the
 * constructor.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

/**
 * 获取CA令牌的请求参数
 */
@Keep
public class GetCATokenParameter {
    private String orderId;

    public GetCATokenParameter(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
