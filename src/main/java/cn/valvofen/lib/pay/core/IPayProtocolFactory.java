package cn.valvofen.lib.pay.core;

/**
 * 支付协议工厂接口
 * <p>
 * 业务方处理请在这里处理,实现该接口
 * </p>
 */
public interface IPayProtocolFactory {

    /**
     * 创建支付协议
     *
     * @return 支付协议实例
     */
    IPayProtocol newProtocol();

}
