/*
 * Second step of sign key creation. With a fresh ticket it asks the native library for a sign key
 * request in the background. Then, on the main thread, it either sends that request to
 * initPersonalSignRequest with an InitPersonalSignCallback or reports failure to the caller's
 * callback. Success needs both code 0 and a non-empty request string.
 */
package cn.valvofen.lib.security.shensi;

import android.os.AsyncTask;

import cn.valvofen.lib.security.util.SecurityConfigUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetSignKeyReq;

class GenSignKeyTask extends AsyncTask<Void, Void, Void> {
    final TicketCallback ticketCallback;
    final String ticket;
    /**
     * Defaults to 0, so on its own it does not mean success; onPostExecute also checks signKeyReq.
     */
    private int errorCode;
    private String errorMsg;

    private String signKeyReq;

    GenSignKeyTask(TicketCallback ticketCallback, String ticket) {
        this.ticketCallback = ticketCallback;
        this.ticket = ticket;
    }

    @Override
    protected Void doInBackground(Void... args) {
        LOG.info(Module.SHENSI, "GenSignKeyReq begin, requestId = %s", ticketCallback.outer.requestId);

        try {
            RetSignKeyReq retSignKeyReq = new RetSignKeyReq();
            errorCode = DoeApi.JniGenSignKeyReq(ticket, ticketCallback.outer.userkey, retSignKeyReq);

            if (errorCode == 0) {
                if (StringUtils.isNotEmpty(retSignKeyReq.SignKeyReq)) {
                    signKeyReq = retSignKeyReq.SignKeyReq;
                } else {
                    // Code 0 with an empty request is treated as a failure, leaving signKeyReq
                    // null.
                    errorMsg = "SignKeyReq为空";
                }
            } else {
                errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
            }
        } catch (Exception e) {
            // An exception can leave errorCode at 0, so clearing signKeyReq is what sends
            // onPostExecute down the failure path.
            signKeyReq = null;
            errorMsg = String.format("发生异常 %s", e.getMessage());
            LOG.warning(Module.SHENSI, e, "GenSignKeyReq error, requestId = %s, errorMsg = %s", ticketCallback.outer.requestId, errorMsg);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (errorCode == 0 && StringUtils.isNotEmpty(signKeyReq)) {
            LOG.info(Module.SHENSI, "GenSignKeyReq success, requestId = %s, signKeyReq = %s", ticketCallback.outer.requestId, signKeyReq);

            // This task is passed on so later steps can reach the ticket and the chain's first
            // callback.
            ticketCallback.outer.impl.initPersonalSignRequest(ticketCallback.outer.requestId, signKeyReq, new InitPersonalSignCallback(this));
        } else {
            LOG.warning(Module.SHENSI, "GenSignKeyReq failed, requestId = %s, errorMsg = %s", ticketCallback.outer.requestId, errorMsg);

            ticketCallback.outer.shenSiCallback.onCreateSignKeyCompleted(false, String.format("生成签名密钥请求失败 [%s]", errorMsg));
        }
    }
}
