package cn.valvofen.syb.pay;

import cn.valvofen.syb.pay.alipay.AliPayImpl;
import cn.valvofen.syb.pay.core.ISybPay;
import cn.valvofen.syb.pay.model.EnumSybPayType;
import cn.valvofen.syb.pay.wechat.WechatPayImpl;

public class SybPayFactory {

    /**
     * 支付宝
     */
    private static final ISybPay aliPayImpl = new AliPayImpl();

    /**
     * 微信支付
     */
    private static final ISybPay wechatPayImpl = new WechatPayImpl();

    /**
     * Each pay type shares one instance. Types other than ALIPAY and WECHAT give null, an unknown
     * payType (null) too.
     */
    public static ISybPay getPay(EnumSybPayType payType) {
        if (payType == null) {
            return null;
        }
        switch (payType){
            case ALIPAY:
                return aliPayImpl;
            case WECHAT:
                return wechatPayImpl;
            default:
                return null;
        }
    }
}
