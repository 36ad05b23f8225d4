/*
 * Branches on the shield authorisation result. An already authorised shield goes straight to an
 * encryption/decryption test. An unauthorised one asks for direct CA authorisation using the auth
 * id, auth infos and transaction owner from the response. A failed call reports the error with an
 * empty shield id.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.model.net.InitShieldAuthResponse;

import java.util.ArrayList;

/**
 * 用户初始化授权码的回调。
 */
class InitShieldAuthCallback extends SimpleShenSiCallback {
    final GenSignKeyCallback outer;
    final String shieldId;

    InitShieldAuthCallback(GenSignKeyCallback outer, String shieldId) {
        this.outer = outer;
        this.shieldId = shieldId;
    }

    @Override
    public void onInitShieldAuthCompleted(boolean success, boolean authorized, InitShieldAuthResponse response, String errorMsg) {
        super.onInitShieldAuthCompleted(success, authorized, response, errorMsg);
        if (success) {
            if (authorized) {
                outer.impl.encAndDecTest(outer.requestId, shieldId, null, null, new EncAndDecTestHandler(this));
            } else {
                // response is dereferenced only on this branch, so it must be non-null whenever
                // success is true and authorized is false.
                outer.impl.directAuthCA(outer.requestId, outer.ticket, response.getAuthId(), outer.serverUserKeyLabel, response.getAuthInfos(), response.getTranOwner(), false, new DirectAuthCallback(this));
            }
        } else {
            outer.handler.onApplyCertComplete(false, errorMsg, "", new ArrayList<>());
        }
    }
}
