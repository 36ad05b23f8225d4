package cn.valvofen.lib.pay.model;

import java.util.Map;

/**
 * 支付参数
 */
public interface IPayParameter {

    /**
     * 追加扩展额外参数
     *
     * @param paramMap Map参数
     */
    void addExtraParameters(Map<String, Object> paramMap);

    /**
     * 获取扩展额外参数
     *
     * @param key 参数Key
     * @return Object
     */
    Object getExtraParameter(String key);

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

}
