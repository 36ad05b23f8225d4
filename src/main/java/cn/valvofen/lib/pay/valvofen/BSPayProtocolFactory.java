/*
 * Hands out a new BSPayProtocol on every newProtocol call; that class holds only constants, so the
 * instances share no state.
 */
package cn.valvofen.lib.pay.valvofen;

import cn.valvofen.lib.pay.core.IPayProtocol;
import cn.valvofen.lib.pay.core.IPayProtocolFactory;

/**
 * 支付协议工厂实现。
 *
 */
public class BSPayProtocolFactory implements IPayProtocolFactory {
    @Override
    public IPayProtocol newProtocol() {
        return new BSPayProtocol();
    }
}
