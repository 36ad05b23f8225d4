/*
 * Runs one signature verification through the native DoeApi call off the main thread and reports
 * the outcome back on the main thread. doInBackground sends a single plaintext/signature pair and
 * records three fields. onPostExecute reads those fields, builds a message from them and calls the
 * handler from VerifySignatureCallback. A passed check carries a null message and a mismatch
 * carries a fixed message. A call error or an exception carries a message wrapped as 验签失败 [...].
 */
package cn.valvofen.lib.security.shensi;

import android.os.AsyncTask;

import cn.valvofen.lib.security.util.SecurityConfigUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetVerifyResult;

import java.util.ArrayList;

/**
 * 后台验证签名的任务。
 */
class VerifySignatureTask extends AsyncTask<Void, Void, Void> {
    final VerifySignatureCallback outer;
    final String ticket;
    /**
     * Stays null when verification passes, since only the failure paths assign it.
     */
    private String errorMsg;
    /**
     * True only when the native call returned 0 and produced at least one result; verifySuccess
     * means something only then.
     */
    private boolean success = false;
    private boolean verifySuccess = false;

    VerifySignatureTask(VerifySignatureCallback outer, String ticket) {
        this.outer = outer;
        this.ticket = ticket;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Eight values for the eight %s placeholders of the begin log line, in the same order.
        Object[] objArray = new Object[8];
        objArray[0] = outer.requestId;
        objArray[1] = outer.algorithm;
        objArray[2] = outer.user.getCaUserId();
        objArray[3] = outer.publicKey;
        objArray[4] = outer.plaintext;
        objArray[5] = outer.signature;
        objArray[6] = outer.pretreatmentPlaintext;
        // The same fixed constant is passed as the last argument of the native call and is logged
        // as signId.
        objArray[7] = "MTIzNDU2NzgxMjM0NTY3OA==";
        LOG.info(Module.SHENSI, "verifySignature begin, requestId = %s, algorithm = %s, shieldId = %s, publicKey = %s, plaintext = %s, signature = %s, isSM3PreProcess = %s, signId = %s", objArray);
        // A one-element JSON array, so a single verify result is expected back.
        String msgSignDatas = JsonUtil.toJSONString(new ShenSiSecurityImpl.MsgSignData[]{new ShenSiSecurityImpl.MsgSignData(outer.plaintext, outer.signature)});
        try {
            ArrayList<RetVerifyResult> verifyResultList = new ArrayList<>();
            // The native call fills verifyResultList. errorCode 0 only means the call itself
            // completed; whether the signature matched is read from the list.
            int errorCode = DoeApi.JniDoeVerifySign(ticket, outer.publicKey, msgSignDatas, outer.pretreatmentPlaintext, "MTIzNDU2NzgxMjM0NTY3OA==", verifyResultList);
            LOG.info(Module.SHENSI, "verifySignature completed, requestId = %s, ticket = %s, msgSignDatas = %s, verifyResultList = %s, errorCode = %s", outer.requestId, ticket, msgSignDatas, verifyResultList, Integer.valueOf(errorCode));
            if (errorCode == 0) {
                if (verifyResultList.size() > 0) {
                    success = true;
                    // Only the first result is read; a verifyRes of 0 counts as a match, and any
                    // other value as a mismatch.
                    verifySuccess = verifyResultList.get(0).verifyRes == 0;
                } else {
                    success = false;
                    errorMsg = "verifyResultList为空";
                }
            } else {
                // success keeps its false default here, so onPostExecute wraps this mapped
                // message.
                this.errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
            }
        } catch (Exception e) {
            success = false;
            // Example: an exception with message m gives 发生异常 m here and 验签失败 [发生异常 m] after
            // onPostExecute.
            errorMsg = String.format("发生异常 %s", e.getMessage());
            LOG.warning(Module.SHENSI, e, "verifySignature error, requestId = %s, ticket = %s, msgSignDatas = %s, errorMsg = %s", outer.requestId, ticket, msgSignDatas, errorMsg);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (success) {
            if (!verifySuccess) {
                // A completed call whose signature does not match reports false with 验签不通过
                // (verification did not pass).
                errorMsg = "验签不通过";
            }
            LOG.info(Module.SHENSI, "verifySignature success, requestId = %s, verifySuccess = %s, errorMsg = %s", outer.requestId, verifySuccess, errorMsg);
            outer.handler.onVerifySignatureComplete(verifySuccess, errorMsg);
        } else {
            // Example: the errorMsg verifyResultList为空 becomes 验签失败 [verifyResultList为空].
            errorMsg = String.format("验签失败 [%s]", errorMsg);
            LOG.warning(Module.SHENSI, "verifySignature failed, requestId = %s, errorMsg = %s", outer.requestId, errorMsg);
            outer.handler.onVerifySignatureComplete(false, errorMsg);
        }
    }
}
