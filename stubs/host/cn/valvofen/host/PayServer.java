/*
 * Host side: the order payment paths of the app server and of the trading centre, which AppServer
 * hands on to this class. A payment (/ca/payOrder, /order/payOrder; the trading centre's
 * /elgs/payOrder and /pg/payPgOrder) answers what the page's pay platform needs: Alipay's order
 * info, a WeChat Pay prepay order or the cashier's page for the browser; an order already paid
 * answers the "already paid" code. The queries (/ca/queryOrderDetail, /order/queryOrderDetail,
 * /elgs/queryOrderDetail, /pg/getPgDetail, /pay-system/queryPayOrder) answer the order's state.
 * An order is unpaid until a test, in test code alone, marks it paid (pay); CA orders are
 * CaServer's (server.ca.order, server.ca.pay). State is in memory.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PayServer {
    static final List<String> PATHS = Arrays.asList("/ca/payOrder", "/order/payOrder", "/elgs/payOrder", "/pg/payPgOrder",
            "/ca/queryOrderDetail", "/order/queryOrderDetail", "/elgs/queryOrderDetail", "/pg/getPgDetail", "/pay-system/queryPayOrder");
    /** the app's "already paid" code (PayManager) */
    static final long ALREADY_PAID = 4303557231610L;
    /** the merchant's key, which signs the pay orders */
    private static final String MERCHANT_KEY = UUID.randomUUID().toString();

    private final CaServer ca;
    /** paid or not by order id (a guarantee's pgId, a Syb payment's businessOrderId) */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();

    PayServer(CaServer ca) {
        this.ca = ca;
    }

    /** An unpaid order: a stamp or back letter order, a guarantee (its pgId) or a Syb payment (its businessOrderId). */
    public void order(String orderId) {
        orders.put(orderId, false);
    }

    /** The user's payment of the order has reached the server: test code alone calls this. */
    public void pay(String orderId) {
        orders.put(orderId, true);
    }

    MockResponse dispatch(String path, RecordedRequest request) throws Exception {
        JSONObject body = JSON.parseObject(request.getBody().clone().readUtf8());
        String id = body.getString(path.startsWith("/pg/") ? "pgId" : path.startsWith("/pay-system/") ? "businessOrderId" : "orderId");
        Boolean paid = orders.get(String.valueOf(id));
        if (path.startsWith("/ca/")) {
            JSONObject caOrder = ca.orderRecord(String.valueOf(id));
            paid = caOrder == null ? null : caOrder.getBooleanValue("paid");
        }
        if (paid == null) {
            return AppServer.error(CloudShieldServer.NOT_FOUND, "订单不存在");
        }
        switch (path) {
            case "/ca/queryOrderDetail":
                return AppServer.json(new JSONObject().fluentPut("order", new JSONObject().fluentPut("orderId", id).fluentPut("status", paid ? 15 : 10)).toJSONString());
            case "/order/queryOrderDetail":
                return AppServer.json(new JSONObject().fluentPut("order", new JSONObject().fluentPut("orderId", id).fluentPut("orderStatus", paid ? 15 : 10)).toJSONString());
            case "/elgs/queryOrderDetail":
                return AppServer.json(new JSONObject().fluentPut("order", new JSONObject().fluentPut("orderId", id).fluentPut("success", paid)).toJSONString());
            case "/pg/getPgDetail":
                return AppServer.json(new JSONObject().fluentPut("guarantee", new JSONObject().fluentPut("pgId", id).fluentPut("status", paid ? 7 : 1)).toJSONString());
            case "/pay-system/queryPayOrder":
                return AppServer.json(new JSONObject().fluentPut("data", new JSONObject().fluentPut("businessOrderId", id).fluentPut("orderStatus", paid ? 1 : 0)).toJSONString());
            default:
                break;
        }
        if (paid) {
            return AppServer.error(ALREADY_PAID, "订单已支付");
        }
        String cashier = "https://" + request.getHeader("Host") + "/cashier?orderId=" + id;
        if (path.equals("/pg/payPgOrder")) {
            return AppServer.json(new JSONObject().fluentPut("payResult", new JSONObject().fluentPut("payUrl", cashier)).toJSONString());
        }
        JSONObject orderResult = new JSONObject();
        switch (body.getIntValue("payType")) {
            case 1:
                orderResult.put("alipayResult", "out_trade_no=" + id + "&total_amount=0.01&sign=" + AppServer.md5((id + MERCHANT_KEY).getBytes(StandardCharsets.UTF_8)));
                break;
            case 2:
                orderResult.put("wechatPayResult", prepay(id));
                break;
            case 3:
            case 4:
                orderResult.put("alipayResult", cashier);
                break;
            default:
                return AppServer.error(CloudShieldServer.BAD_REQUEST, "payType");
        }
        return AppServer.json(new JSONObject().fluentPut("orderResult", orderResult).toJSONString());
    }

    /** A WeChat Pay prepay order for the app, signed with the merchant's key. */
    private static JSONObject prepay(String orderId) throws Exception {
        JSONObject prepay = new JSONObject(true).fluentPut("nonceStr", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("packageStr", "Sign=WXPay").fluentPut("partnerId", "1900000109").fluentPut("prepayId", "wx" + AppServer.md5(orderId.getBytes(StandardCharsets.UTF_8)))
                .fluentPut("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : prepay.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return prepay.fluentPut("sign", AppServer.md5((text + "key=" + MERCHANT_KEY).getBytes(StandardCharsets.UTF_8)).toUpperCase());
    }
}
