package cn.valvofen.lib.pay.model;

/**
 * 支付状态查询参数
 */
public interface IPayStatusParameter {

    /**
     * 请求参数Body
     *
     * @return Body内容
     */
    String requestBody();

}
