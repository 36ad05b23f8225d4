/*
 * Holds the outcome of one Alipay payment: a status decoded from the SDK's resultStatus, the SDK's
 * memo and result text, and the order id and goods type copied from the request. Only the SUCCESS
 * status counts as success, and the error message prefers the SDK memo over the status
 * description.
 */
package cn.valvofen.lib.pay.alipay;

import cn.valvofen.lib.pay.model.IPayResult;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 支付宝支付结果。
 *
 */
public class AliPayResult implements IPayResult {

    /**
     * 支付结果。
     */
    private EnumAliPayStatus status;
    /**
     * 错误信息。
     */
    private String memo;
    /**
     * 支付结果信息。
     */
    private String result;
    /**
     * 订单号。
     */
    private String orderId;
    /**
     * 商品类型。
     */
    private int goodsType;

    public AliPayResult(String orderId, int goodsType) {
        this.orderId = orderId;
        this.goodsType = goodsType;
    }
    @Override
    public boolean isSuccess() {
        // PROCESSING and UNKNOWN also return false, although the enum notes say the payment may
        // already have gone through.
        return status == EnumAliPayStatus.SUCCESS;
    }

    public EnumAliPayStatus getStatus() {
        return status;
    }

    @Override
    public String getErrorMsg() {
        // Status must be set when memo is empty. For example, an empty memo with status CANCEL
        // returns CANCEL's description.
        if (StringUtils.isNotEmpty(memo)) {
            return memo;
        }
        return status.getDesc();
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public int getGoodsType() {
        return goodsType;
    }

    public void setStatus(EnumAliPayStatus status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public String toString() {
        return "AliPayResult{" +
                "status=" + status +
                ", memo='" + memo + '\'' +
                ", result='" + result + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goodsType=" + goodsType +
                '}';
    }
}
