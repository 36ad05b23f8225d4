/*
 * First step of sign key creation. If the sign public key already exists, it reports success at
 * once. Otherwise it requests a ticket whose TicketCallback continues the chain, and the later
 * steps read this object's fields through back-references.
 */
package cn.valvofen.lib.security.shensi;

class CreateSignKeyCallback extends SimpleShenSiCallback {
    final ShenSiSecurityImpl impl;
    final IShenSiCallback shenSiCallback;
    final String requestId;
    final String userkey;

    CreateSignKeyCallback(ShenSiSecurityImpl impl, IShenSiCallback shenSiCallback, String requestId, String userkey) {
        this.impl = impl;
        this.shenSiCallback = shenSiCallback;
        this.requestId = requestId;
        this.userkey = userkey;
    }

    @Override
    public void onCheckSignPubKeyExist(boolean isExist) {
        if (isExist) {
            shenSiCallback.onCreateSignKeyCompleted(true, "生成签名密钥成功 [公钥存在，不继续生成]");
        } else
            impl.requestTicket(requestId, new TicketCallback(this));
    }
}
