/*
 * Third step of sign key creation. On success it authenticates the CA with the returned
 * signKeyLabel and userId, reusing the same ticket, and AuthCaCallback makes the final report. On
 * failure it reports straight to the caller's callback.
 */
package cn.valvofen.lib.security.shensi;

class InitPersonalSignCallback extends SimpleShenSiCallback {
    final GenSignKeyTask task;

    InitPersonalSignCallback(GenSignKeyTask task) {
        this.task = task;
    }

    @Override
    public void onInitPersonalSignCompleted(boolean request_success, String errorMessage, String userId, String signKeyLabel) {
        if (request_success) {
            //生成签名密钥成功则进行认证
            task.ticketCallback.outer.impl.directAuthCA(task.ticketCallback.outer.requestId, task.ticket, signKeyLabel, task.ticketCallback.outer.userkey, userId, null, false, new AuthCaCallback(this));
        } else
            task.ticketCallback.outer.shenSiCallback.onCreateSignKeyCompleted(false, String.format("生成签名密钥失败 [%s]", errorMessage));
    }
}
