package cn.valvofen.lib.pay.core;

import cn.valvofen.lib.pay.model.IPayGoodsParameter;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.pay.model.IPayResult;
import cn.valvofen.lib.pay.model.IPayStatusParameter;

/**
 * 支付协议接口
 */
public interface IPayProtocol {

    /**
     * 请求参数为json字符串，创建支付商品参数
     *
     * @param json 参数为json
     * @return 支持商品参数
     */
    IPayGoodsParameter json2PayGoodsParameter(String json);

    /**
     * 封装支付参数
     *
     * @param goodsParameter 商品参数
     * @param jsonResponse 服务器返回数据
     * @return 返回支付参数
     */
    IPayParameter json2PayParameter(IPayGoodsParameter goodsParameter, String jsonResponse);

    /**
     * 是否支付成功
     *
     * @param payParameter 支付参数
     * @param jsonResponse 服务器返回数据
     * @return true 支付成功
     */
    boolean isPaySuccess(IPayParameter payParameter, String jsonResponse);

    /**
     * 创建一个支付结果并返回
     *
     * @param goodsParameter 商品参数
     * @return 支付结果
     */
    IPayResult createPayResult(IPayGoodsParameter goodsParameter);

    /**
     * 拼接三方下单URL地址
     * 
     * @param goodsParameter 商品参数
     * @return 三方下单地址
     */
    String getThirdPartyOrderApi(IPayGoodsParameter goodsParameter);

    /**
     * 拼接查询支付URL地址
     *
     * @param payParameter 支付参数
     * @return 结果查询地址
     */
    String queryPayResultApi(IPayParameter payParameter);

    /**
     * 支付参数转换为查询支付结果参数
     *
     * @param payParameter 支付参数
     * @param payResult 支付结果
     * @return 支付状态参数
     */
    IPayStatusParameter payResult2RequestBody(IPayParameter payParameter, IPayResult payResult);
}
