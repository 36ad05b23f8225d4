/*
 * Holds one process-wide protocol factory in a static field; PayNodeExtension sets it at startup
 * and PayManager reads it whenever it builds or parses a request.
 */
package cn.valvofen.lib.pay;

import cn.valvofen.lib.pay.core.IPayProtocolFactory;

/**
 * 支付的组件类
 */
public class PayComponent {

    private static IPayProtocolFactory protocolFactory;

    public static IPayProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    public static void setProtocolFactory(IPayProtocolFactory protocolFactory) {
        PayComponent.protocolFactory = protocolFactory;
    }
}
