/*
 * Runs one Alipay payment on a background task and reports the outcome to the caller. startPay
 * starts an AliPayTask. The task's doInBackground takes the Activity from the callback and passes
 * the order string to the Alipay SDK's blocking PayTask.payV2. Its onPostExecute turns the
 * returned map into an AliPayResult and passes that to callback.onPayComplete. The callback is
 * held only weakly: if it is gone before the task runs, the SDK is never called, and if it goes
 * during payment, the result is only logged.
 */
package cn.valvofen.lib.pay.alipay;

import android.app.Activity;

import cn.valvofen.lib.pay.core.IPay;
import cn.valvofen.lib.pay.core.IPayInnerCallback;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.task.PriorityAsyncTask;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付。
 *
 */
public class AliPay implements IPay {
    /**
     * Returns at once, and a new task is created for each call; the outcome arrives later through
     * callback.onPayComplete.
     */
    @Override
    public void startPay(final IPayParameter parameter, final IPayInnerCallback callback) {
        LOG.info(Module.PAY, "AliPay start pay, parameter: [%s]", parameter);
        new AliPayTask(parameter, callback).execute();
    }

    @Override
    public boolean isInstalled() {
        // Reports true unconditionally, so this platform never fails an installation check.
        return true;
    }

    /**
     * Description: 支付宝支付线程。
     */
    private static class AliPayTask extends PriorityAsyncTask<Void, Void, Map<String, String>> {
        /**
         * Weak so that a running task does not by itself keep the callback, or the Activity it
         * supplies, reachable.
         */
        private WeakReference<IPayInnerCallback> weakCallback;
        private IPayParameter parameter;

        public AliPayTask(final IPayParameter parameter, final IPayInnerCallback callback) {
            this.parameter = parameter;
            weakCallback = new WeakReference<>(callback);
        }

        private IPayInnerCallback getCallback() {
            return weakCallback != null ? weakCallback.get() : null;
        }

        @Override
        protected Map<String, String> doInBackground(final Void... params) {
            // An empty map returned here reaches onPostExecute, where the missing resultStatus
            // resolves to UNKNOWN.
            IPayInnerCallback callback = getCallback();
            if (callback == null) {
                LOG.warning(Module.PAY, "AliPay pay failed, callback is null, parameter: [%s]", parameter);
                return new HashMap<>();
            }
            Activity activity = callback.getActivity();
            if (activity == null) {
                LOG.warning(Module.PAY, "AliPay pay failed, activity is null, parameter: [%s]", parameter);
                return new HashMap<>();
            }
            PayTask payTask = new PayTask(activity);
            // The parameter must be an AliPayParameter or the cast throws. A null map from the SDK
            // is replaced by an empty one so onPostExecute can read keys without a null check.
            Map<String, String> result = payTask.payV2(((AliPayParameter) parameter).getOrderInfo(), true);
            return result != null ? result : new HashMap<>();
        }

        @Override
        protected void onPostExecute(final Map<String, String> result) {
            super.onPostExecute(result);
            AliPayResult payResult = new AliPayResult(parameter.getOrderId(), parameter.getGoodsType());
            // Missing keys give null. For example, an empty map yields status UNKNOWN with null
            // memo and result, while resultStatus "6001" yields CANCEL.
            String status = result.get("resultStatus");
            String memo = result.get("memo");
            String resultInfo = result.get("result");
            payResult.setStatus(EnumAliPayStatus.fromValue(status));
            payResult.setMemo(memo);
            payResult.setResult(resultInfo);
            if (payResult.isSuccess()) {
                LOG.info(Module.PAY, "AliPay pay success, parameter: [%s], payResult: [%s]", parameter, payResult);
            }
            else {
                LOG.warning(Module.PAY, "AliPay pay failed, parameter: [%s], payResult: [%s]", parameter, payResult);
            }
            // Read again because the callback may have been collected while the SDK call ran.
            IPayInnerCallback callback = getCallback();
            if (callback != null) {
                callback.onPayComplete(parameter, payResult);
            }
        }
    }
}
