/*
 * Carries the outcome of one WeChat payment back through IPayInnerCallback, keyed by the same
 * order id and goods type as the request. The constructor fixes those two values. success stays
 * false and errorMsg stays null until setters change them, as in WeChatPay's send-failure path.
 */
package cn.valvofen.lib.pay.wechatpay;

import cn.valvofen.lib.pay.model.IPayResult;

public class WeChatPayResult implements IPayResult {
    
    /**
     * Defaults to false, so a result built without setSuccess(true) reports failure.
     */
    private boolean success;
    private String prepayId;
    private String errorMsg;
    private String orderId;
    private int goodsType;

    public WeChatPayResult(String orderId, int goodsType) {
        this.orderId = orderId;
        this.goodsType = goodsType;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    /**
     * Only filled by setPrepayId; it is not copied from the request by the constructor.
     */
    public String getPrepayId() {
        return prepayId;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "WeChatPayResult{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goodsType=" + goodsType +
                '}';
    }
}
