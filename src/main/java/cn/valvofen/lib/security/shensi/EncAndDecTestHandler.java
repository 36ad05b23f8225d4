/*
 * Final step when the shield was already authorised: the encryption/decryption test outcome and
 * message become the cert application result. They are sent to GenSignKeyCallback's handler with
 * the shield id and an empty list.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;

import java.util.ArrayList;

/**
 * 权限申请的加密解码测试回调。
 */
class EncAndDecTestHandler extends SimpleSecurityResultHandler {
    final InitShieldAuthCallback outer;

    EncAndDecTestHandler(InitShieldAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onEncAndDecTestComplete(boolean success, String errorMsg) {
        super.onEncAndDecTestComplete(success, errorMsg);
        outer.outer.handler.onApplyCertComplete(success, errorMsg, outer.shieldId, new ArrayList<>());
    }
}
