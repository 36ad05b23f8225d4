/*
 * Runs one payment at a time through a third-party pay implementation, then confirms the result
 * with the server. pay stores the activity and callback weakly, remembers the pay type and order,
 * registers the activity with SybPayNodeExtension, and hands off to the ISybPay from SybPayFactory
 * with itself as the third-party callback. A third-party success, or the public queryPayResult
 * called from the resume hook, posts the business order id to the pay-order query API, and the
 * response decides what the caller's callback receives. All state lives on the one shared
 * instance, so a new pay call replaces the previous call's state.
 */
package cn.valvofen.syb.pay;

import android.app.Activity;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.syb.pay.core.ISybPay;
import cn.valvofen.syb.pay.core.ISybPayCallback;
import cn.valvofen.syb.pay.core.ISybPayThirdCallback;
import cn.valvofen.syb.pay.model.EnumSybPayType;
import cn.valvofen.syb.pay.model.SybPayInfo;
import cn.valvofen.syb.pay.model.SybPayOrderInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 支付管理
 * 包括支付宝和微信支付
 */
public class SybPayManager implements ISybPayThirdCallback {

    /**
     * Joined to the API domain by DomainManager.getApiUrl when the query is built.
     */
    private static final String PATH_QUERY_PAY_RESULT = "/pay-system/queryPayOrder";

    private static final SybPayManager INSTANCE = new SybPayManager();

    /**
     * 请求列表
     */
    private final List<Net> apiList = new ArrayList<>();

    /**
     * Type from the latest pay call; gotoThirdPay uses it to pick the ISybPay.
     */
    private EnumSybPayType payType;

    /**
     * Order from the latest pay call. queryPayResult(String) sets it to null once a query starts,
     * so the public queryPayResult has nothing to send until the next pay call.
     */
    private SybPayInfo sybPayInfo;

    /**
     * Set when a query is sent and cleared after its response is handled; the public
     * queryPayResult returns early while it is set, so repeated resumes do not start overlapping
     * queries.
     */
    private boolean isRequestingQueryPayResult = false;

    /**
     * Weak so the singleton does not keep the paying activity alive; getActivity returns null
     * after it is collected.
     */
    private WeakReference<Activity> weakActivity;

    private WeakReference<ISybPayCallback> weakCallback;

    private ISybPayCallback getCallback() {
        return weakCallback != null ? weakCallback.get() : null;
    }

    private SybPayManager() {
    }

    public static SybPayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Activity getActivity() {
        return weakActivity != null ? weakActivity.get() : null;
    }

    private void gotoThirdPay(SybPayInfo answer) {
        ISybPay pay = SybPayFactory.getPay(payType);
        // A type the factory does not support is reported as a failure through onThirdPayComplete,
        // the same path a third-party result takes.
        if (pay == null) {
            onThirdPayComplete(false, "不支持的支付方式");
            return;
        }
        pay.startPay(getActivity(), answer, this);
    }

    @Override
    public void onThirdPayComplete(boolean payResult, String msg) {
        // A third-party success is not final: it triggers a server query on the stored order's
        // business id, and only that query's result reaches the caller.
        if (payResult){
            queryPayResult(sybPayInfo.getBusinessOrderId());
        }else{
            ISybPayCallback payCallback = (weakCallback != null ? weakCallback.get() : null);
            if (payCallback != null) {
                payCallback.onSybPayComplete(false, msg);
            }
        }
    }

    /**
     * Activity, callback, type and order are all stored before gotoThirdPay, which reads payType
     * there and relies on sybPayInfo later in onThirdPayComplete.
     */
    public void pay(Activity activity, EnumSybPayType payType, final SybPayInfo answer,final ISybPayCallback
            callback) {
        //加入支付宝、微信支付流程弱引用
        weakActivity = new WeakReference<>(activity);
        weakCallback = new WeakReference<>(callback);
        // Marks this activity so its next resume, after returning from the pay app, schedules
        // queryPayResult.
        SybPayNodeExtension.setStartPayActivity(activity);

        this.payType = payType;
        this.sybPayInfo = answer;
        gotoThirdPay(answer);
    }

    /**
     * Entry point for the resume hook. It does nothing while a query is in flight, or when no
     * order remains because a query for it has already started.
     */
    public void queryPayResult() {
        if (isRequestingQueryPayResult) {
            return;
        }

        if (sybPayInfo != null) {
            queryPayResult(sybPayInfo.getBusinessOrderId());
        }
    }

    private void queryPayResult(String busingessOrderId) {
        String url = DomainManager.getApiUrl(PATH_QUERY_PAY_RESULT);
        LOG.info(cn.valvofen.lib.util.model.Module.SYB_PAY, "queryPayResult begin");
        // Cleared again at the end of handleQueryPayResultResponse.
        isRequestingQueryPayResult = true;
        Map<String, Object> param = new HashMap<>();
        param.put("businessOrderId", busingessOrderId);
        String body = JsonUtil.toJSONString(param);
        // Once the order is cleared, later public queryPayResult calls return without sending
        // until pay stores a new order.
        sybPayInfo = null;
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("queryPayResultApi")
                .enableStrongCallbak(true)
                .retryCount(5)
                .tag("queryPayResultApi")
                .retryRule(new NetRetryRule() {
                    // Counts calls only for the warning log below.
                    private int count = 0;
                    @Override
                    public boolean needRetry(NetResponse response) {
                        count ++;
                        // Retrying stops once the request succeeds and the body shows orderStatus
                        // 1. Any other response, including a successful one for an order not yet
                        // paid, sleeps 2000 ms and asks for a retry, within the builder's
                        // retryCount of 5.
                        if (response.getErrorType() == NetErrorType.Success &&
                                isPaySuccess(response.getRawString())) {
                            return false;
                        }
                        LOG.warning(cn.valvofen.lib.util.model.Module.PAY,
                                "queryPayResult, retry [%s] time, errorMsg: [%s]", count, response.getErrorMsg());
                        try {
                            TimeUnit.MILLISECONDS.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                })
                .callback(new SimpleNetCallback(){
            @Override
            public void onDidCompleted(Net net, NetResponse response) {
                super.onDidCompleted(net, response);
                // Removed once complete, so apiList holds only requests still in flight.
                apiList.remove(net);

                LOG.info(cn.valvofen.lib.util.model.Module.APP,"queryPayResult completed, url = %s, errorCode = %s, errorMsg = %s," +
                        " rawString = %s", url, response.getServerErrorCode(), response.getErrorMsg(), response
                        .getRawString());
                handleQueryPayResultResponse(response);
            }
        })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    private void handleQueryPayResultResponse(NetResponse response) {
        // The caller's callback is held weakly; if it has been collected, the result is dropped
        // after logging.
        ISybPayCallback payCallback = getCallback();
        if(payCallback == null){
            LOG.info(cn.valvofen.lib.util.model.Module.SYB_PAY,
                    "queryPayResult payCallback is null");
            return;
        }

        // The body is parsed only on a transport success with server error code 0 and a non-empty
        // body. A "data" object with orderStatus 1 means paid; any other status or a missing order
        // means failure. For example, {"data":{"orderStatus":1}} reports true with an empty
        // message.
        if (response.isSuccess() && response.getServerErrorCode() == 0 && StringUtils.isNotEmpty(response.getRawString())) {
            try {
                JSONObject jsonObject = JSON.parseObject(response.getRawString());
                if (jsonObject != null) {
                    String json = jsonObject.getString("data");
                    SybPayOrderInfo payOrderInfo = JsonUtil.parseObject(json,SybPayOrderInfo.class);
                    if(payOrderInfo != null && payOrderInfo.getOrderStatus() == 1){
                        payCallback.onSybPayComplete(true,"");
                    }else{
                        payCallback.onSybPayComplete(false,"支付失败");
                    }
                }else{
                    payCallback.onSybPayComplete(false,"response数据错误");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors are reported as a failure carrying the exception's message.
                payCallback.onSybPayComplete(false,e.getMessage());
            }
        } else {
            String errorMsg = response.getErrorMsg();
            // Falls back to a fixed unknown-error message when the response gives none.
            payCallback.onSybPayComplete(false,StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
        }

        isRequestingQueryPayResult = false;
    }

    /**
     * Makes the same orderStatus 1 check as handleQueryPayResultResponse, but returns false
     * instead of reporting, on parse errors too. Only the retry rule uses it.
     */
    private boolean isPaySuccess(String rawString) {
        try {
            JSONObject jsonObject = JSON.parseObject(rawString);
            if (jsonObject != null) {
                String json = jsonObject.getString("data");
                SybPayOrderInfo payOrderInfo = JsonUtil.parseObject(json,SybPayOrderInfo.class);
                if(payOrderInfo != null && payOrderInfo.getOrderStatus() == 1){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
