package cn.valvofen.lib.pay.model;

/**
 * 支付结果
 */
public interface IPayResult {

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    String getErrorMsg();

    /**
     * 获取商品类型
     * 
     * @return int 商品类型
     */
    int getGoodsType();

    /**
     * 获取商品订单ID
     *
     * @return 商品订单ID
     */
    String getOrderId();

    /**
     * 获取支付是否成功
     *
     * @return 支付是否成功
     */
    boolean isSuccess();

}
