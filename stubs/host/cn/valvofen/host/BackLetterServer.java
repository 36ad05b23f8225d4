/*
 * Host side: the guarantee (back letter) paths of the trading centre (/elgs/*, /chainstage/*) and of
 * the app server (/elgappservice/*), which AppServer hands on to this class. It keeps the
 * guarantees a test issues, by elgId, with their states: submitting one to the trading centre makes
 * it the section's guarantee of that company (status 9, the push time), once; the trading centre
 * refuses it after the bid has opened and answers "already submitted" for a guarantee it holds. A
 * guarantee's decryption at the bid opening succeeds unless a test fails it; pushing the plain text
 * and the guarantee's PDF again then decrypts it (status 11). The app server answers the states and
 * keeps the open tags the off-site screen sets. State is in memory.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

public class BackLetterServer {
    /** the app's "bid opened" and "already submitted" codes (LookOffSiteBackLetterActivity, LookBackLetterActivity) */
    static final long BID_OPENED = 115998476731373L;
    static final long SUBMITTED = 4290672329707L;
    static final long NOT_FOUND = 404;
    static final long BAD_REQUEST = 400;

    /** guarantees by elgId, with the page's fields and elgStatus, elgPushTradTime, tag */
    private final Map<String, JSONObject> guarantees = new ConcurrentHashMap<>();
    /** the trading centre's guarantee of each company's section: "companyId/projectId/sectionId" -> elgId */
    private final Map<String, String> submitted = new ConcurrentHashMap<>();
    /** "platformId/bidSectionId" of the sections whose bid has opened */
    private final Set<String> openedBids = ConcurrentHashMap.newKeySet();
    private final Set<String> failedDecryptions = ConcurrentHashMap.newKeySet();

    /** A guarantee the user holds, with the fields the guarantee page hands the app (a copy is kept). */
    public void issue(JSONObject guarantee) {
        guarantees.put(guarantee.getString("elgId"), (JSONObject) guarantee.clone());
    }

    public JSONObject guarantee(String elgId) {
        return guarantees.get(elgId);
    }

    public void openBid(String platformId, String bidSectionId) {
        openedBids.add(platformId + "/" + bidSectionId);
    }

    public void failDecryption(String elgId) {
        failedDecryptions.add(elgId);
    }

    MockResponse dispatch(String path, JSONObject body) {
        long now = System.currentTimeMillis();
        JSONObject guarantee = guarantees.get(String.valueOf(body.getString("elgId")));
        switch (path) {
            case "/chainstage/getProSectionById":
                if (openedBids.contains(body.getString("platformId") + "/" + body.getString("bidSectionId"))) {
                    return AppServer.error(BID_OPENED, "已开标");
                }
                return AppServer.json(new JSONObject().fluentPut("bidSectionId", body.getString("bidSectionId")).toJSONString());
            case "/elgs/existUploadToTradeCenterElgs":
                String elgId = submitted.get(section(body));
                return AppServer.json(new JSONObject().fluentPut("exist", elgId != null).fluentPut("elgId", elgId).toJSONString());
            case "/elgs/uploadElgToTradeSystem":
                guarantee = null;
                for (JSONObject each : guarantees.values()) {
                    if (each.getString("orderId").equals(body.getString("orderId"))
                            && each.getString("encryptedOrderId").equals(body.getString("encryptedOrderId"))) {
                        guarantee = each;
                    }
                }
                if (guarantee == null) {
                    return AppServer.error(NOT_FOUND, "保函不存在");
                }
                if (openedBids.contains(guarantee.getString("platformId") + "/" + guarantee.getString("sectionId"))) {
                    return AppServer.error(BAD_REQUEST, "已开标");
                }
                if (guarantee.getString("elgId").equals(submitted.get(section(guarantee)))) {
                    return AppServer.error(SUBMITTED, "保函已提交");
                }
                guarantee.fluentPut("elgStatus", 9).put("elgPushTradTime", now);
                submitted.put(section(guarantee), guarantee.getString("elgId"));
                return AppServer.json(new JSONObject().fluentPut("status", 9).toJSONString());
            case "/elgs/checkGuaranteeDecryptStatus":
                if (guarantee == null) {
                    return AppServer.error(NOT_FOUND, "保函不存在");
                }
                return AppServer.json(new JSONObject().fluentPut("decryptSuccess", !failedDecryptions.contains(guarantee.getString("elgId"))).toJSONString());
            case "/elgs/pushGuaranteePlainText":
                JSONObject plainText = body.getJSONObject("guaranteePlainText");
                guarantee = plainText == null ? null : guarantees.get(String.valueOf(plainText.getString("elgId")));
                if (guarantee == null) {
                    return AppServer.error(NOT_FOUND, "保函不存在");
                }
                byte[] file = Base64.getDecoder().decode(String.valueOf(body.getString("guaranteeFileBase64")));
                if (!new String(file, 0, Math.min(5, file.length), StandardCharsets.US_ASCII).equals("%PDF-")) {
                    return AppServer.error(BAD_REQUEST, "保函文件无效");
                }
                failedDecryptions.remove(guarantee.getString("elgId"));
                guarantee.fluentPut("elgStatus", 11).put("elgPushTradTime", now);
                return AppServer.json(new JSONObject().fluentPut("uploadTradeCenterTime", now).toJSONString());
            case "/elgappservice/getElgEncryptByIds":
                JSONArray infos = new JSONArray();
                for (Object id : body.getJSONArray("ids")) {
                    JSONObject each = guarantees.get(String.valueOf(id));
                    if (each != null) {
                        infos.add(new JSONObject().fluentPut("elgId", id).fluentPut("elgStatus", each.getIntValue("elgStatus"))
                                .fluentPut("elgPushTradTime", each.getLongValue("elgPushTradTime")));
                    }
                }
                return AppServer.json(new JSONObject().fluentPut("elgEncryptInfos", infos).toJSONString());
            case "/elgappservice/settingTag":
                if (guarantee == null) {
                    return AppServer.error(NOT_FOUND, "保函不存在");
                }
                guarantee.put("tag", body.getString("tag"));
                return AppServer.json("{}");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static String section(JSONObject body) {
        return body.getString("companyId") + "/" + body.getString("projectId") + "/" + body.getString("sectionId");
    }
}
