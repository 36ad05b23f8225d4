/*
 * Maps a pay platform to a fresh IPay implementation (WeChat, Alipay or browser), creating a new
 * instance on every call.
 */
package cn.valvofen.lib.pay;

import cn.valvofen.lib.pay.alipay.AliPay;
import cn.valvofen.lib.pay.browser.BrowserPay;
import cn.valvofen.lib.pay.core.IPay;
import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.wechatpay.WeChatPay;

/**
 * 支付类工厂，负责根据不同平台初始化支付实现类
 */
public class PayFactory {

    /**
     * 根据不同平台初始化支付实现类
     *
     * @return 支付实现类
     */
    public static IPay getPay(EnumPayPlatform payPlatform) {
        switch (payPlatform) {
            case WECHAT:
                return new WeChatPay();
            case ALIPAY:
                return new AliPay();
            case BROWSER:
                return new BrowserPay();
            // Any other enum constant yields null, so the caller gets no instance to pay with.
            default:
                return null;
        }
    }

}
