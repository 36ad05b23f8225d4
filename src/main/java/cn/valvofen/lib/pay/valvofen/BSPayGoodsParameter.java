/*
 * Describes an order to be paid through the backend: a pay type mapped to a platform on demand,
 * the order id, one of four goods-type constants, and a map of extra values. requestBody builds
 * the JSON sent to the pay-order endpoint, and its layout depends on the goods type.
 * GUARANTEE_BACK_LETTER sends only platformType and pgId. The other types send orderId and
 * payType, and GOODS_TYPE_BACK_LETTER also adds third-party fields read from the extras.
 */
package cn.valvofen.lib.pay.valvofen;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayGoodsParameter;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付商品请求参数。
 *
 */
@Keep
public class BSPayGoodsParameter implements IPayGoodsParameter {
    /**
     * CA。
     */
    public static final int GOODS_TYPE_CA = 0;
    /**
     * 电子印章。
     */
    public static final int GOODS_TYPE_STAMP = 1;
    /**
     * 备案函。
     */
    public static final int GOODS_TYPE_BACK_LETTER = 2;
    /**
     * 保函备案函。
     */
    public static final int GUARANTEE_BACK_LETTER = 3;
    /**
     * 支付类型。
     */
    private int payType;
    /**
     * 订单号。
     */
    private String orderId;
    /**
     * 商品类型。
     */
    private int goodsType;
    /**
     * 额外参数。
     */
    private final Map<String, Object> extraParameters = new HashMap<>();

    public BSPayGoodsParameter() {}

    public BSPayGoodsParameter(int payType, String orderId, int goodsType) {
        this.payType = payType;
        this.orderId = orderId;
        this.goodsType = goodsType;
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    @Override
    public EnumPayPlatform getPayPlatform() {
        // Converted on every call, so a later setPayType changes the reported platform.
        return EnumPayPlatform.fromValue(payType);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void addExtraParameter(String key, Object value) {
        extraParameters.put(key, value);
    }

    @Override
    public Map<String,Object> getExtraParameters() {
        // Returns the live map, so changes made through it show up in later requestBody output and
        // in copies the protocol takes with addExtraParameters.
        return extraParameters;
    }

    @Override
    public Object getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    @Override
    public String requestBody() {
        Map<String, Object> requestParameter = new HashMap<>();
        // For example, goodsType 3 with extra pgId "P1" sends platformType 2 and pgId P1, and
        // neither the order id nor the pay type is sent.
        if (getGoodsType() == GUARANTEE_BACK_LETTER) {
            requestParameter.put("platformType", 2);
            requestParameter.put("pgId", getExtraParameter("pgId"));
        }
        else {
            requestParameter.put("orderId", orderId);
            // 浏览器支付时，payType需要特殊处理。
            if (getPayPlatform() == EnumPayPlatform.BROWSER) {
                // For example, on the browser platform goodsType 1 sends payType 4 instead of the
                // stored value, while goodsType 2 keeps the stored payType.
                switch (this.goodsType) {
                    case GOODS_TYPE_CA:
                        requestParameter.put("payType", 3);
                        break;
                    case GOODS_TYPE_STAMP:
                        requestParameter.put("payType", 4);
                        break;
                    default:
                        requestParameter.put("payType", payType);
                        break;
                }
            }
            else {
                requestParameter.put("payType", payType);
            }
            // BSPayProtocol.json2PayGoodsParameter puts these extras in place; if they are absent,
            // null values go into the map.
            if (this.goodsType == GOODS_TYPE_BACK_LETTER) {
                requestParameter.put("thirdpartType", getExtraParameter("thirdpartType"));
                requestParameter.put("thirdpartId", getExtraParameter("thirdpartId"));
            }
        }
        return JsonUtil.toJSONString(requestParameter);
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BSPayGoodsParameter{");
        sb.append("payType=").append(payType);
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", goodsType=").append(goodsType);
        sb.append(", extraParameters=").append(extraParameters);
        sb.append('}');
        return sb.toString();
    }
}
