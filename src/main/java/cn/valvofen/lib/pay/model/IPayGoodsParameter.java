package cn.valvofen.lib.pay.model;

import java.util.Map;

/**
 * 支付商品参数
 */
public interface IPayGoodsParameter {

    /**
     * 追加扩展额外参数
     *
     * @param key 参数Key
     * @param obj 参数值
     */
    void addExtraParameter(String key, Object obj);

    /**
     * 获取扩展额外参数
     *
     * @param key 参数Key
     * @return Object
     */
    Object getExtraParameter(String key);

    /**
     * 获取扩展额外参数
     *
     * @return 参数Map
     */
    Map<String, Object> getExtraParameters();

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
     * 获取支付平台
     *
     * @return 支付平台
     */
    EnumPayPlatform getPayPlatform();

    /**
     * 请求参数Body
     *
     * @return Body内容
     */
    String requestBody();

}
