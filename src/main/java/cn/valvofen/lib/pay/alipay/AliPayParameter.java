/*
 * Holds the data for one Alipay payment: the order id and goods type echoed back in the result,
 * the order-info string passed unchanged to the Alipay SDK, and a map of extra values copied from
 * the goods request. The platform is fixed at ALIPAY, and @Keep stops code shrinking from removing
 * or renaming the class's members.
 */
package cn.valvofen.lib.pay.alipay;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付参数。
 *
 */
@Keep
public class AliPayParameter implements IPayParameter {
    /**
     * 订单号。
     */
    private String orderId;
    /**
     * 订单信息。
     */
    private String orderInfo;
    /**
     * 商品类型。
     */
    private int goodsType;
    /**
     * 额外参数。
     */
    private final Map<String, Object> extraParameters = new HashMap<>();

    /**
     * All fields stay unset, and goodsType stays 0 until setGoodsType is called.
     */
    public AliPayParameter() {}

    public AliPayParameter(final String orderId, final int goodsType, final String orderInfo) {
        this.orderId = orderId;
        this.goodsType = goodsType;
        this.orderInfo = orderInfo;
    }

    @Override
    public EnumPayPlatform getPayPlatform() {
        return EnumPayPlatform.ALIPAY;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    @Override
    public void addExtraParameters(final Map<String, Object> extraParameters) {
        // Merges into the existing extras; a key that is already present takes the new value.
        this.extraParameters.putAll(extraParameters);
    }

    @Override
    public Object getExtraParameter(String key) {
        // Gives null both for an absent key and for a key stored with a null value.
        return extraParameters.get(key);
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public void setOrderInfo(final String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setGoodsType(final int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AliPayParameter{");
        sb.append("orderId='").append(orderId).append('\'');
        sb.append(", orderInfo='").append(orderInfo).append('\'');
        sb.append(", goodsType=").append(goodsType);
        sb.append(", extraParameters=").append(extraParameters);
        sb.append('}');
        return sb.toString();
    }
}
