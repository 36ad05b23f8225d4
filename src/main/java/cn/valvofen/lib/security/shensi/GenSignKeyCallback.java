/*
 * Starts the cert application chain and holds the state its nested callbacks read through their
 * outer links. A successful sign-key request initialises shield authorisation for the returned
 * server key. A failed one reports failure to the handler with an empty shield id.
 */
package cn.valvofen.lib.security.shensi;

import cn.valvofen.lib.security.core.ISecurityResultHandler;

import java.util.ArrayList;

/**
 * 生成签名的回调。
 */
class GenSignKeyCallback extends SimpleShenSiCallback {
    final ShenSiSecurityImpl impl;
    final String requestId;
    final String companyId;
    final ISecurityResultHandler handler;
    final String ticket;
    /**
     * Handed to directAuthCA only when the shield turns out not to be authorised.
     */
    final String serverUserKeyLabel;

    GenSignKeyCallback(ShenSiSecurityImpl impl, String requestId, String companyId, ISecurityResultHandler handler, String ticket, String serverUserKeyLabel) {
        this.impl = impl;
        this.requestId = requestId;
        this.companyId = companyId;
        this.handler = handler;
        this.ticket = ticket;
        this.serverUserKeyLabel = serverUserKeyLabel;
    }

    @Override
    public void onGenSignKeyReqCompleted(boolean result, String serverKey, String message) {
        super.onGenSignKeyReqCompleted(result, serverKey, message);
        if (result) {
            // The server key serves both as the key for initShieldAuth and as the shield id that
            // every later step reports.
            impl.initShieldAuth(requestId, companyId, serverKey, new InitShieldAuthCallback(this, serverKey));
        } else {
            handler.onApplyCertComplete(false, message, "", new ArrayList<>());
        }
    }
}
