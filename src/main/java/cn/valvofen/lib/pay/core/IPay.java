package cn.valvofen.lib.pay.core;

import cn.valvofen.lib.pay.model.IPayParameter;

/**
 * 支付的统一接口
 */
public interface IPay {

    /**
     * 开始支付
     */
    void startPay(IPayParameter payParameter, IPayInnerCallback callback);

    /**
     * 是否已安装
     * 
     * @return boolean
     */
    boolean isInstalled();

}
