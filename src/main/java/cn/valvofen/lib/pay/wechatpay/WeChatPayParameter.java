/*
 * Holds the fields of one WeChat payment order plus app-side order data. fastjson can fill most
 * fields from JSON input, but orderId and goodsType are excluded from deserialization and must be
 * set through their setters. WeChatPay reads the getters to build its SDK request. Extra key-value
 * pairs go into a separate map that callers read back by name.
 */
package cn.valvofen.lib.pay.wechatpay;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayParameter;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

@Keep
public class WeChatPayParameter implements IPayParameter {

    private String                  partnerId;
    private String                  prepayId;
    private String                  packageStr;
    private String                  nonceStr;
    private String                  timeStamp;
    private String                  sign;
    /**
     * deserialize = false makes fastjson ignore an "orderId" key in the input, so the value only
     * comes from setOrderId.
     */
    @JSONField(deserialize = false)
    private String                  orderId;
    /**
     * Also never read from JSON; it stays 0 until setGoodsType is called.
     */
    @JSONField(deserialize = false)
    private int                     goodsType;
    /**
     * Final and created once, so extra values accumulate across calls to addExtraParameters and
     * are never replaced as a whole.
     */
    private final Map<String, Object> extraParameters = new HashMap<>();

    @Override
    public void addExtraParameters(Map<String, Object> map) {
        // A later map overwrites earlier values under the same key; a null map makes
        // HashMap.putAll throw NullPointerException.
        extraParameters.putAll(map);
    }

    @Override
    public Object getExtraParameter(String name) {
        // Returns null both for an absent name and for a name stored with a null value.
        return extraParameters.get(name);
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getPartnerId() {
        return partnerId;
    }

    @Override
    public EnumPayPlatform getPayPlatform() {
        // Fixed to WECHAT whatever the field values are.
        return EnumPayPlatform.WECHAT;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }


    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }


    public void setSign(String sign) {
        this.sign = sign;
    }


    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "WeChatPayParameter{" +
                "partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageStr='" + packageStr + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", sign='" + sign + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goodsType=" + goodsType +
                ", extraParameters=" + extraParameters +
                '}';
    }
}
