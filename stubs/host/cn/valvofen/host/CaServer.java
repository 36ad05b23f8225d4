/*
 * Host side: the app server's CA paths for the phone shield, which AppServer hands on to this
 * class: the user's CA PIN (/ca/setUserCAPin), CA tokens (/ca/getCAToken: only for a paid order
 * of the user; the business token in it comes from the mobile-shield server stand-in, which this
 * class holds) and what the app reports back (/ca/notifyCreateOrder, /ca/notifyCreateCA,
 * /ca/notifyUpdateCADate), kept on the orders. Orders are made and paid by tests alone. State is
 * in memory, per login token. The PIN dialog's check of the CA PIN (/cloudshieldpin/verify with
 * caType 2) comes here too.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.cert.X509CertificateHolder;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

public class CaServer {
    static final long NOT_PAID = 402;
    /** The renewal a paid renewal order buys, in days. */
    private static final String RENEW_DAYS = "365";

    public final MobileShieldServer shield = new MobileShieldServer();
    /** CA PINs by login token */
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    /** orders by orderId: {token, renew, rsa, paid, djToken, businessCode, rsaBusinessCode, caOrderId, envsn, envSnCode, invoiceTitle, certInfos} */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    /** An unpaid CA order of the user with this login token: a new certificate or a renewal, with RSA or not. */
    public void order(String orderId, String token, boolean renew, boolean rsa) {
        orders.put(orderId, new JSONObject().fluentPut("token", token).fluentPut("renew", renew).fluentPut("rsa", rsa).fluentPut("paid", false));
    }

    /** The server's record of an order: what the app reported on it. */
    public JSONObject orderRecord(String orderId) {
        return orders.get(orderId);
    }

    /** The user pays the order: test code alone calls this. */
    public void pay(String orderId) {
        orders.get(orderId).put("paid", true);
    }

    /** The phone shield's user of the login token. */
    public static String caUserId(String token) {
        return "ca-" + token;
    }

    MockResponse dispatch(String path, String token, JSONObject body) {
        if (path.equals("/ca/setUserCAPin")) {
            String pin = body.getString("pin");
            if (pin == null || !pin.matches("\\d{6}")) {
                return AppServer.error(CloudShieldServer.BAD_REQUEST, "PIN码须为6位数字");
            }
            return pins.putIfAbsent(token, pin) == null ? AppServer.json("{}") : AppServer.error(CloudShieldServer.PIN_EXISTS, "PIN码已设置");
        }
        if (path.equals("/cloudshieldpin/verify")) {
            boolean qualified = body.getJSONObject("pinInfo").getString("pin").equals(pins.get(token));
            return AppServer.json(new JSONObject().fluentPut("qualified", qualified).toJSONString());
        }
        JSONObject order = orders.get(String.valueOf(body.getString("orderId")));
        if (order == null || !order.getString("token").equals(token)) {
            return AppServer.error(CloudShieldServer.NOT_FOUND, "订单不存在");
        }
        if (!order.getBooleanValue("paid")) {
            return AppServer.error(NOT_PAID, "订单未支付");
        }
        switch (path) {
            case "/ca/getCAToken":
                return AppServer.json(caToken(token, order).toJSONString());
            case "/ca/notifyCreateOrder":
                order.fluentPut("caOrderId", body.getString("caOrderId")).fluentPut("envsn", body.getString("envsn"))
                        .fluentPut("envSnCode", body.getString("envSnCode")).put("invoiceTitle", body.getJSONObject("invoiceTitle"));
                return AppServer.json("{}");
            case "/ca/notifyCreateCA":
            case "/ca/notifyUpdateCADate":
                order.put("certInfos", body.getJSONArray("certInfos"));
                return AppServer.json("{}");
            default:
                return AppServer.error(CloudShieldServer.NOT_FOUND, "not found");
        }
    }

    /** The order's CA token: the user's PIN and names, the business token, the user's certificates in force. */
    private JSONObject caToken(String token, JSONObject order) {
        String caUserId = caUserId(token);
        if (order.getString("djToken") == null) {
            JSONObject business = shield.issueToken(caUserId, order.getBooleanValue("rsa"));
            order.fluentPut("djToken", business.getString("djToken")).fluentPut("businessCode", business.getString("businessCode"))
                    .put("rsaBusinessCode", business.getString("rsaBusinessCode"));
        }
        JSONObject applyCAToken = new JSONObject().fluentPut("pin", pins.getOrDefault(token, "")).fluentPut("caUserId", caUserId)
                .fluentPut("dn", "CN=" + caUserId + ",O=Valvofen,C=CN").fluentPut("token", UUID.randomUUID().toString())
                .fluentPut("djToken", order.getString("djToken")).fluentPut("envsn", order.getString("envsn")).fluentPut("envSnCode", order.getString("envSnCode"))
                .fluentPut("authInfo", new JSONObject().fluentPut("businessCode", order.getString("businessCode"))
                        .fluentPut("rsaBusinessCode", order.getString("rsaBusinessCode")));
        if (order.getBooleanValue("renew")) {
            applyCAToken.fluentPut("caProvider", MobileShieldServer.CA_PROVIDER).put("time", RENEW_DAYS);
        }
        JSONArray userCAList = new JSONArray();
        for (JSONObject other : orders.values()) {
            if (other.getString("token").equals(token) && other.getJSONArray("certInfos") != null) {
                for (Object certInfo : other.getJSONArray("certInfos")) {
                    userCAList.add(userCA((JSONObject) certInfo));
                }
            }
        }
        return new JSONObject().fluentPut("applyCAToken", applyCAToken).fluentPut("userCAList", userCAList);
    }

    private static JSONObject userCA(JSONObject certInfo) {
        try {
            X509CertificateHolder cert = new X509CertificateHolder(Base64.getDecoder().decode(certInfo.getString("signCert")));
            return new JSONObject().fluentPut("algorithmType", certInfo.getIntValue("algorithmType"))
                    .fluentPut("fromTime", cert.getNotBefore().getTime()).fluentPut("toTime", cert.getNotAfter().getTime());
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
