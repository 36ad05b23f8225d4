/*
 * Carries the outcome of a browser payment, identified by order ID and goods type. The constructor
 * sets only that identity, and the outcome is filled in later through the setters.
 */
package cn.valvofen.lib.pay.browser;

import cn.valvofen.lib.pay.model.IPayResult;

/**
 * 支付结果
 */
public class BrowserPayResult implements IPayResult {

    /**
     * Defaults to false, so a result whose outcome is never set reads as a failure.
     */
    private boolean success;
    /**
     * 错误信息
     */
    private String errorMsg;
    private String orderId;
    private int goodsType;

    /**
     * 构造方法
     *
     * @param orderId 主订单号
     * @param goodsType 商品类型
     */
    public BrowserPayResult(String orderId, int goodsType) {
        // errorMsg stays null and success stays false until setErrorMsg or setSuccess is called.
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // An unset errorMsg prints as 'null' inside quotes, for example errorMsg='null'.
        return new StringBuffer("BrowserPayResult{").append("success=").append(success).append(", errorMsg='")
            .append(errorMsg).append('\'').append(", orderId='").append(orderId).append('\'').append(", goodsType=")
            .append(goodsType).append('}').toString();
    }

}
