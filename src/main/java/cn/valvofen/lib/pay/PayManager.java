/*
 * Runs a payment through one shared singleton. pay stores the Activity and callback weakly and
 * posts the goods to the order API; the order response then picks an IPay that starts the
 * third-party pay. The third-party result comes back through onPayComplete, and a success starts a
 * polling query whose response ends in the caller's IPayCallback. queryPayResult() lets a resumed
 * Activity start the same query when no third-party callback arrived. Both Net requests report to
 * onDidCompleted, which tells them apart by flag, and every URL, body and parse comes from
 * PayComponent's factory, so that factory must be set first.
 */
package cn.valvofen.lib.pay;

import android.app.Activity;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.pay.core.IPay;
import cn.valvofen.lib.pay.core.IPayCallback;
import cn.valvofen.lib.pay.core.IPayInnerCallback;
import cn.valvofen.lib.pay.core.IPayProtocol;
import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayGoodsParameter;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.pay.model.IPayResult;
import cn.valvofen.lib.pay.model.PayConfiguration;
import cn.valvofen.lib.pay.util.PayConfigUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 支付管理类
 */
public class PayManager implements NetCallback, IPayInnerCallback {

    /**
     * Every pay call shares this one instance, so a second pay started before the first ends
     * overwrites the session fields below.
     */
    private static final PayManager INSTANCE = new PayManager();

    /**
     * Set by init and only handed back by getConfiguration; nothing else in this class reads it.
     */
    private PayConfiguration configuration;

    /**
     * 弱引用Activity
     */
    private WeakReference<Activity> weakActivity;

    /**
     * 弱引用IPayCallback
     */
    private WeakReference<IPayCallback> weakCallback;

    /**
     * Recorded when an order is requested and only checked for null in queryPayResult(), as a sign
     * that a pay was started.
     */
    private EnumPayPlatform platform;

    /**
     * Goods of the pending order; cleared once a query starts, which makes a later
     * queryPayResult() call return early.
     */
    private IPayGoodsParameter goodsParameter;

    /**
     * Order data parsed from the order response; stays null until that response succeeds and is
     * cleared when the query starts.
     */
    private IPayParameter payParameter;

    /**
     * 是否已经执行了第三方支付回调
     */
    private boolean thirdPartyCallbackExecuted = false;

    /**
     * 查询支付结果请求是否在请求中
     */
    private boolean isRequestingQueryPayResult = false;

    /**
     * Kept so onDidCompleted can match a response to this request; replaced on each new order.
     */
    private Net getThirdPartyOrderApi;

    /**
     * Same role for the result query; replaced each time a query starts.
     */
    private Net queryPayResultApi;


    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before getConfiguration returns anything but null; PayNodeExtension calls it at
     * main-process startup.
     */
    public void init(PayConfiguration payConfiguration) {
        configuration = payConfiguration;
    }

    /**
     * Null when no pay has started or the caller's callback has been collected, so every
     * notification below checks for null.
     */
    private IPayCallback getCallback() {
        return weakCallback != null ? weakCallback.get() : null;
    }

    /**
     * 获取第三方支付订单信息
     *
     * @param platform
     * @param goodsParameter
     */
    private void getThirdPartyOrder(EnumPayPlatform platform, IPayGoodsParameter goodsParameter) {
        LOG.info(Module.PAY, "Start get third party order, platform: [%s], parameter: [%s]", platform, goodsParameter);
        // The stored session lets queryPayResult() tell that a pay is in progress, and the
        // callback flag is reset so an earlier pay's third-party callback cannot block this pay's
        // resume-time query.
        this.platform = platform;
        this.goodsParameter = goodsParameter;
        // 设置未执行第三方支付回调
        thirdPartyCallbackExecuted = false;

        IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
        String url = payProtocol.getThirdPartyOrderApi(goodsParameter);
        // The goods object rides along as the Net tag, so the response handler reads it back from
        // the request rather than from the field, which a newer pay may have overwritten.
        getThirdPartyOrderApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, goodsParameter.requestBody()))
                .requestFlag("getThirdPartyOrderApi")
                .tag(goodsParameter)
                .callback(this)
                .build();

        // The response arrives later in onDidCompleted, which routes it here by the flag set
        // above.
        getThirdPartyOrderApi.sendRequest();
    }

    /**
     * 处理第三方支付订单请求
     *
     * @param net
     * @param response
     */
    private void handleGetThirtyPartyOrderResponse(Net net, NetResponse response) {
        IPayGoodsParameter goodsParameter = (IPayGoodsParameter) net.getTag();
        EnumPayPlatform platform = goodsParameter.getPayPlatform();

        // payParameter stays null on a network error, an empty body, or a protocol that returns
        // null for the body, and all three go to the failure branch.
        IPayParameter payParameter = null;
        if (response.getErrorType() == NetErrorType.Success && StringUtils.isNotEmpty(response.getRawString())) {
            IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
            payParameter = payProtocol.json2PayParameter(goodsParameter, response.getRawString());
        }

        if (payParameter != null) {
            LOG.info(Module.PAY, "Get third party order success, platform: [%s], payParameter: [%s]",
                    platform, payParameter);
            // Stored so a resume-triggered queryPayResult() can query this order if the
            // third-party pay never calls back.
            this.payParameter = payParameter;
            // the pay method follows the pay data the order gave (a guarantee's is always the browser's)
            IPay pay = PayFactory.getPay(payParameter.getPayPlatform());
            // When the required app is missing, the caller gets a failure right away and startPay
            // is never reached.
            if (pay.isInstalled()) {
                // Passing this makes onPayComplete(IPayParameter, IPayResult) the receiver of the
                // third-party outcome.
                pay.startPay(payParameter, this);
            } else {
                String errorMsg = "支付平台未安装";
                LOG.warning(Module.PAY, "Calling third-party pay fail, payment platform not installed, platform: [%s], errorMsg: [%s]",
                        platform, errorMsg);
                IPayCallback payCallback = getCallback();
                if (payCallback != null) {
                    payCallback.onPayComplete(false, errorMsg);
                }
            }

        } else {
            // 服务端返回此错误码表示订单已支付
            if (response.getServerErrorCode() == 4303557231610L) {
                LOG.warning(Module.PAY, "Get third party order success, already pay successfully, platform: [%s]", platform);
                // The caller is told the pay succeeded without any result query being sent.
                IPayCallback payCallback = getCallback();
                if (payCallback != null) {
                    payCallback.onPayComplete(true, null);
                }
            } else {
                String errorMsg;
                if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                    errorMsg = response.getErrorMsg();
                } else {
                    errorMsg = "创建第三方支付订单失败";
                }

                // Both cases are wrapped: a server message X becomes 支付失败 [X], and the fallback
                // becomes 支付失败 [创建第三方支付订单失败].
                String callbackErrorMsg = String.format("支付失败 [%s]", errorMsg);

                LOG.warning(Module.PAY, "Get third party order failed, platform: [%s], errorMsg: [%s]",
                        platform, callbackErrorMsg);
                IPayCallback payCallback = getCallback();
                if (payCallback != null) {
                    payCallback.onPayComplete(false, callbackErrorMsg);
                }
            }
        }
    }

    /**
     * 处理查询支付结果请求响应
     *
     * @param net
     * @param response
     */
    private void handleQueryPayResultResponse(Net net, NetResponse response) {
        // The tag is the payParameter handed to queryPayResult, so logging and the protocol check
        // use the queried order even though the field was cleared.
        IPayParameter payParameter = (IPayParameter) net.getTag();
        boolean isSuccess = false;
        // Network success alone is not enough; the protocol must also read a paid state from the
        // body.
        if (response.getErrorType() == NetErrorType.Success) {
            IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
            isSuccess = payProtocol.isPaySuccess(payParameter, response.getRawString());
        }

        IPayCallback payCallback = getCallback();
        if (isSuccess) {
            LOG.info(Module.PAY, "Query  pay result success, platform: [%s], result: [%s]",
                    payParameter.getPayPlatform(),
                    response.getRawString());
            if (payCallback != null) {
                payCallback.onPayComplete(true, null);
            }
        } else {
            String errorMsg;
            // For example, a message "network error" becomes 支付失败 [network error]; with no message
            // the caller gets plain 支付失败.
            String errMsg = response.getErrorMsg();
            if (StringUtils.isNotEmpty(errMsg)) {
                errorMsg = String.format("支付失败 [%s]", errMsg);
            } else {
                errorMsg = "支付失败";
            }
            LOG.warning(Module.PAY, "Query pay result failed, platform: [%s], errorMsg: [%s]",
                    payParameter.getPayPlatform(), errorMsg);
            if (payCallback != null) {
                payCallback.onPayComplete(false, errorMsg);
            }
        }
        // Reset only after the caller is notified, so queryPayResult() calls made while the
        // request runs return early.
        isRequestingQueryPayResult = false;
    }

    @Override
    public void onWillStart(Net net) {

    }

    @Override
    public void onDidCompleted(Net net, NetResponse response) {
        // Matches the finished request against the last built Net of each kind; a response
        // matching neither is ignored.
        if (net.isFlagEqual(getThirdPartyOrderApi)) {
            handleGetThirtyPartyOrderResponse(net, response);
        } else if (net.isFlagEqual(queryPayResultApi)) {
            handleQueryPayResultResponse(net, response);
        }
    }

    @Override
    public Activity getActivity() {
        // Gives Net the paying Activity, or null if none was set or it has been collected.
        return weakActivity != null ? weakActivity.get() : null;
    }

    @Override
    public boolean paramsForApi(Net net, Map<String, String> header) {
        return true;
    }

    /**
     * 获取配置变量
     *
     * @return
     */
    public PayConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 【外部调用】进行发起支付
     *
     * @param activity
     * @param platform
     * @param goodsParameter
     * @param callback
     */
    public void pay(Activity activity, EnumPayPlatform platform, IPayGoodsParameter goodsParameter, IPayCallback callback) {
        // Weak references keep the pay flow from holding the Activity or callback alive; once
        // either is collected, notifications are skipped and getActivity returns null.
        weakActivity = new WeakReference<>(activity);
        weakCallback = new WeakReference<>(callback);
        // Records the Activity so PayNodeExtension can call queryPayResult() when it resumes.
        PayNodeExtension.setStartPayActivity(activity);

        getThirdPartyOrder(platform, goodsParameter);
    }

    /**
     * 【内部调用】第三方支付回调
     *
     * @param payParameter
     * @param payResult
     */
    @Override
    public void onPayComplete(IPayParameter payParameter, IPayResult payResult) {
        // 标记第三方支付回调已经执行
        thirdPartyCallbackExecuted = true;

        // With the flag set, a later resume-triggered queryPayResult() returns early, so only this
        // path queries the server. A reported success is still confirmed by the server before the
        // caller hears it, while a failure is passed on as is.
        if (payResult.isSuccess()) {
            queryPayResult(payParameter, payResult);
        } else {
            IPayCallback payCallback = getCallback();
            if (payCallback != null) {
                payCallback.onPayComplete(false, payResult.getErrorMsg());
            }
        }
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult() {
        // Guards run in order: a query already in flight, a third-party callback already handled,
        // no pay started or a query already begun (which cleared goodsParameter), then Alipay.
        if (isRequestingQueryPayResult) {
            return;
        }
        // 已执行过第三方支付回调，不执行查询支付结果
        if (thirdPartyCallbackExecuted) {
            return;
        }

        if (platform == null || goodsParameter == null) {
            return;
        }

        // A null payParameter means no order data is held, so nothing is sent.
        if (payParameter != null) {
            // 支付宝支付，不在此查询支付结果
            if (payParameter.getPayPlatform() == EnumPayPlatform.ALIPAY) {
                return;
            }

            IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
            // With no third-party result to report, the protocol builds one from the goods, and it
            // is sent the same way as a real result.
            IPayResult payResult = payProtocol.createPayResult(goodsParameter);
            queryPayResult(payParameter, payResult);
        }
    }

    private void queryPayResult(IPayParameter payParameter, IPayResult payResult) {
        LOG.info(Module.PAY, "Start query pay result, platform: [%s], result: [%s]",
                payParameter.getPayPlatform(), payResult);
        // Clearing both session fields before sending makes queryPayResult()'s guards stop a
        // second query for the same order.
        goodsParameter = null;
        this.payParameter = null;
        isRequestingQueryPayResult = true;

        // Browser pays whose goods type is 0 get 6 retries; all others get 3.
        int retryCount = 3;
        if (payParameter.getPayPlatform() == EnumPayPlatform.BROWSER && payParameter.getGoodsType() == 0) {
            retryCount = 6;
        }

        IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
        String body = payProtocol.payResult2RequestBody(payParameter, payResult).requestBody();
        String url = payProtocol.queryPayResultApi(payParameter);

        queryPayResultApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("queryPayResultApi")
                .tag(payParameter)
                .retryCount(retryCount)
                .retryRule(new NetRetryRule() {
                    // Counts calls for the log only; each query builds its own rule, so the count
                    // starts at 0 every time.
                    private int count = 0;

                    @Override
                    public boolean needRetry(NetResponse response) {
                        count++;
                        // Retrying stops as soon as the protocol reports the pay as done; any
                        // other outcome, including network errors, retries until retryCount runs
                        // out.
                        if (response.getErrorType() == NetErrorType.Success) {
                            IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
                            if (payProtocol.isPaySuccess(payParameter, response.getRawString())) {
                                return false;
                            }
                        }

                        LOG.warning(Module.PAY, "Query pay result, retry [%s] time, errorMsg: [%s]", count, response.getErrorMsg());

                        // The interval is in seconds and is slept before each retry: 1.5 becomes
                        // 1500 ms, so a 6-retry browser query spends at least 9 s sleeping.
                        float networkPollingInterval = PayConfigUtil.getPollingInterval();
                        try {
                            TimeUnit.MILLISECONDS.sleep((long) (networkPollingInterval * 1000));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                })
                .callback(this)
                .build();

        // The final response is routed by flag to handleQueryPayResultResponse.
        queryPayResultApi.sendRequest();
    }
}
