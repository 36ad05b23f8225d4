/*
 * Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app, a vendor download, not served): the
 * payment of the order info the app's server made, which the user makes in Alipay. A billing
 * stand-in: the user cancels ("6001") unless test code, through the Alipay app's host stand-in
 * (stubs/host, AlipayApp), paid the order (its out_trade_no) there.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PayTask {
    /** out_trade_no of the orders the user paid in Alipay; only the host's AlipayApp adds to it */
    static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    public PayTask(Activity activity) {
    }

    /** Runs the payment of orderInfo (key=value pairs joined by &) to its end: resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String tradeNo = null;
        for (String pair : String.valueOf(orderInfo).split("&")) {
            tradeNo = pair.startsWith("out_trade_no=") ? pair.substring("out_trade_no=".length()) : tradeNo;
        }
        Map<String, String> result = new HashMap<>();
        boolean paid = tradeNo != null && PAID.contains(tradeNo);
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"" + tradeNo + "\"}}" : "");
        return result;
    }
}
