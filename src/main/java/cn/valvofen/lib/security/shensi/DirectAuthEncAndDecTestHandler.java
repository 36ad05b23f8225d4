/*
 * Final step of the direct-authorisation path: it forwards the encryption/decryption test outcome
 * and message as the cert application result. The result goes to GenSignKeyCallback's handler, two
 * hops up, with the shield id from InitShieldAuthCallback.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;

import java.util.ArrayList;

/**
 * 授权码直接授权CA的加密解码测试回调。
 */
class DirectAuthEncAndDecTestHandler extends SimpleSecurityResultHandler {
    final DirectAuthCallback outer;

    DirectAuthEncAndDecTestHandler(DirectAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onEncAndDecTestComplete(boolean success, String errorMsg) {
        super.onEncAndDecTestComplete(success, errorMsg);
        outer.outer.outer.handler.onApplyCertComplete(success, errorMsg, outer.outer.shieldId, new ArrayList<>());
    }
}
