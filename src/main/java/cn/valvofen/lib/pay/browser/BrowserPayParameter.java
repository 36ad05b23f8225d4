/*
 * Holds the data for a browser payment: main order ID, goods type, the third-party URL to open,
 * and a map of extra values merged in by callers. Its platform is fixed to BROWSER. BrowserPay
 * reads only the URL from it.
 */
package cn.valvofen.lib.pay.browser;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览器支付参数
 */
@Keep
public class BrowserPayParameter implements IPayParameter {

    private String orderId;
    private String payUrl;
    private int goodsType;
    /**
     * Final and created empty, so extra values build up across calls and the map itself is never
     * replaced; a key added again takes the newer value.
     */
    private final Map<String, Object> extraParameters = new HashMap<>();

    /**
     * 构造方法
     */
    public BrowserPayParameter() {
        // Leaves orderId and payUrl null and goodsType 0 until the setters fill them.
        super();
    }

    /**
     * 构造方法
     * 
     * @param orderId 主订单号
     * @param goodsType 商品类型
     * @param payUrl 三方支付请求地址
     */
    public BrowserPayParameter(String orderId, int goodsType, String payUrl) {
        this.orderId = orderId;
        this.goodsType = goodsType;
        this.payUrl = payUrl;
    }

    @Override
    public void addExtraParameters(Map<String, Object> parameters) {
        // Copies the entries into this object's own map; a null argument throws
        // NullPointerException, and duplicate keys overwrite earlier values.
        this.extraParameters.putAll(parameters);
    }

    @Override
    public Object getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public EnumPayPlatform getPayPlatform() {
        // Constant whatever the fields hold, so routing by platform always picks the browser case
        // for this type.
        return EnumPayPlatform.BROWSER;
    }

    /**
     * 获取支付链接
     *
     * @return 三方支付请求地址
     */
    public String getPayUrl() {
        return payUrl;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public String toString() {
        // Extra parameters print through HashMap.toString, so their order is not guaranteed
        // between runs.
        return new StringBuffer("BrowserPayParameter{").append("orderId='").append(orderId).append('\'')
            .append(", payUrl='").append(payUrl).append('\'').append(", goodsType=").append(goodsType)
            .append(", extraParameters=").append(extraParameters).append('}').toString();
    }

}
