/*
 * Decrypts a batch of SM2 ciphertexts in the background with the ticket, then reports per-item
 * results to the handler on the main thread. doInBackground writes success, decryptResults and
 * errorMsg, and onPostExecute only reads them, relying on AsyncTask to publish the worker thread's
 * writes. A non-zero native code may be retried through the implementation's loop when the
 * configured retry settings list that code. Item failures still count as batch success. Only a
 * whole-call failure goes through appendErrorDecryptResultAndExeFailCallback.
 */
package cn.valvofen.lib.security.shensi;

import android.os.AsyncTask;

import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.ShensiImplModel;
import cn.valvofen.lib.security.util.SecurityConfigUtil;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetDecResult;

import java.util.ArrayList;
import java.util.List;

class BatchDecryptTask extends AsyncTask<Void, Void, Void>{
    final BatchDecryptCallback callback;
    final String ticket;

    /**
     * Stays false unless the native call ends with code 0, and is set back to false on any
     * exception.
     */
    private boolean success;
    private final List<DecryptResult> decryptResults = new ArrayList<>();
    private String errorMsg;

    BatchDecryptTask(BatchDecryptCallback callback, String ticket) {
        this.callback = callback;
        this.ticket = ticket;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LOG.info(Module.SECURITY, "BatchDecryptDatas begin, requestId = %s, algorithm = %s, encCAKeyLabel = %s, encLicToken = %s, caId = %s, algorithm = %s, caUserId = %s, datas = %s",
                callback.requestId, callback.algorithm, callback.encCAKeyLabel, callback.encLicToken, callback.caId, callback.algorithm, callback.user.getCaUserId(), callback.datas);
        try {
            if (callback.algorithm == EnumAlgorithm.SM2) {
                ArrayList<RetDecResult> decResultList = new ArrayList<>();
                // The raw datas list must hold only Strings. Any other element makes toArray throw
                // ArrayStoreException, which the catch below turns into an error message.
                int errorCode = DoeApi.JniDoeDecData(ticket, callback.encCAKeyLabel, (String[]) callback.datas.toArray(new String[0]), callback.encLicToken, decResultList);

                LOG.info(Module.SECURITY, "BatchDecryptDatas completed, requestId = %s, decResultList = %s, errorCode = %s", callback.requestId, decResultList, errorCode);

                //错误自动处理
                ShensiImplModel shensiImplModel = callback.impl.getShensiImplModel();

                if (errorCode != 0) {
                    if (shensiImplModel != null) {
                        // Retry only when count and interval are both positive and the configured
                        // code list contains this code; the loop's returned code then replaces the
                        // first one.
                        if (shensiImplModel.getDecryptRetryMaxCount() != null && shensiImplModel.getDecryptRetryMaxCount() > 0
                                && shensiImplModel.getDecryptRetryInterval() != null && shensiImplModel.getDecryptRetryInterval() > 0
                                && CollectionsUtil.isNotEmpty(shensiImplModel.getDecryptRetryErrorCodeList())
                                && shensiImplModel.getDecryptRetryErrorCodeList().contains(errorCode)) {//设置了错误对应的自动重试数据
                            errorCode = callback.impl.loopDecryptData(shensiImplModel, callback.requestId, ticket, callback.datas, callback.encCAKeyLabel, callback.encLicToken, decResultList);
                        }
                    }
                }

                if (errorCode == 0) {
                    success = true;

                    List<String> cipherDataList = new ArrayList<>();
                    for (RetDecResult retDecResult : decResultList) {
                        if (retDecResult != null) {
                            cipherDataList.add(retDecResult.cipherData);

                            // An entry with code 0 but empty plain text is still recorded as a
                            // failed item.
                            if (retDecResult.code == 0 && StringUtils.isNotEmpty(retDecResult.plainData)) {
                                decryptResults.add(new DecryptResult(retDecResult.cipherData, retDecResult.plainData, ""));
                            } else {
                                decryptResults.add(new DecryptResult(retDecResult.cipherData, "", String.format("批量解密失败 [%s]", SecurityConfigUtil.getShenSiErrorMsg(retDecResult.code))));
                            }
                        }
                    }
                    //因为深思的批量接口可能会导致有数据没有返回
                    for (String data : (List<String>) callback.datas) {
                        if (!cipherDataList.contains(data)) {
                            decryptResults.add(new DecryptResult(data, "", "批量解密失败 [此解密数据未返回]"));
                        }
                    }
                } else {
                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                }
            } else {
                errorMsg = "深思不支持非SM2算法";
            }
        } catch (Exception e) {
            // Reset because an exception inside the result loop can come after success was already
            // set true.
            success = false;
            errorMsg = String.format("发生异常 %s", e.getMessage());
            LOG.warning(Module.SECURITY, e, "BatchDecryptDatas error, requestId = %s, decryptResults = %s, errorMsg = %s", callback.requestId, decryptResults, errorMsg);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (success) {
            LOG.info(Module.SECURITY, "BatchDecryptDatas success, requestId = %s, decryptResults = %s", callback.requestId, decryptResults);

            callback.handler.onBatchDecryptDatasComplete(true, "", decryptResults);
        } else {
            // Wraps the inner reason, so the handler sees the native or exception text nested
            // inside the batch decrypt failure message.
            errorMsg = String.format("批量解密失败 [%s]", errorMsg);

            LOG.warning(Module.SECURITY, "BatchDecryptDatas failed, requestId = %s, decryptResults = %s, errorMsg = %s", callback.requestId, decryptResults, errorMsg);

            callback.impl.appendErrorDecryptResultAndExeFailCallback(callback.datas, errorMsg, callback.handler);
        }
    }
}
