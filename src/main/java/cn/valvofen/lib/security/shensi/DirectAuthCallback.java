/*
 * Handles direct CA authorisation for a shield that was not already authorised. Success runs an
 * encryption/decryption test through a DirectAuthEncAndDecTestHandler; failure reports the CA
 * error straight to the cert handler with the shield id and an empty list.
 */
package cn.valvofen.lib.security.shensi;

import java.util.ArrayList;

/**
 * 授权码直接授权CA的回调。
 */
class DirectAuthCallback extends SimpleShenSiCallback {
    final InitShieldAuthCallback outer;

    DirectAuthCallback(InitShieldAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onAuthCACompleted(boolean success, String errorMsg) {
        super.onAuthCACompleted(success, errorMsg);
        if (success) {
            outer.outer.impl.encAndDecTest(outer.outer.requestId, outer.shieldId, null, null, new DirectAuthEncAndDecTestHandler(this));
        } else {
            outer.outer.handler.onApplyCertComplete(success, errorMsg, outer.shieldId, new ArrayList<>());
        }
    }
}
