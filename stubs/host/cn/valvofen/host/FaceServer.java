/*
 * Host side: the services behind the app's OCR, face verification and real-name check.
 * - The app server's paths, which AppServer hands on: /user/getAliyunFaceVerifyCertifyId (a certify
 *   id for the name and number), /user/rongxinAuthentication (passes for a number the face check
 *   passed for; the verified identity is kept per login) and /user/checkIdCard (whether a number is
 *   bound to a login already, and that login's telephone).
 * - Baidu's cloud on aip.baidubce.com (the four face calls: token, verify token, id card submit,
 *   result): its own loopback HTTPS port, reached through the device's proxy setting
 *   (https.proxyHost/https.proxyPort, set while it runs; loopback hosts go direct), with the
 *   certificate AppServer makes, which names aip.baidubce.com too. It knows the app by the keys and
 *   plan of config_personal_verify.json.
 * - Baidu's OCR service (the OCR SDK stand-in's Service): tokens for the keys of config_ocr.json; the
 *   words a test states for a picture.
 * - The police records a test adds (name, number, photo), the device's front camera (the face in
 *   view, live or a still) and the face checks of Aliyun's SDK (ZIMFacade's Service) and Baidu's
 *   (FaceServiceManager's Service): a live face passes when it is the photo kept for the number.
 */
package cn.valvofen.host;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMResponse;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.ocr.sdk.OCR;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class FaceServer extends Dispatcher {
    static final String BAIDU_HOST = "aip.baidubce.com";
    static final List<String> PATHS = Arrays.asList("/user/getAliyunFaceVerifyCertifyId", "/user/rongxinAuthentication", "/user/checkIdCard");

    private final AppServer server;
    private final MockWebServer baidu = new MockWebServer();
    private final JSONObject faceKeys = asset("config_personal_verify.json");
    private final JSONObject ocrKeys = asset("config_ocr.json");
    /** police records: number -> {name, photo} */
    private final Map<String, Object[]> people = new ConcurrentHashMap<>();
    /** certify ids and Baidu verify tokens -> {name, number} */
    private final Map<String, String[]> identities = new ConcurrentHashMap<>();
    /** Baidu verify token -> the face that passed */
    private final Map<String, byte[]> passedFaces = new ConcurrentHashMap<>();
    /** verified numbers -> the login they are verified for */
    private final Map<String, String> verified = new ConcurrentHashMap<>();
    private final Map<String, String> telephones = new ConcurrentHashMap<>();
    private final Map<String, String> words = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private volatile byte[] face;
    private volatile boolean live;
    /** Baidu's risk level for this device's environment (0: none) */
    public volatile int riskLevel;

    FaceServer(AppServer server) {
        this.server = server;
        try {
            baidu.useHttps(AppServer.serverContext().getSocketFactory(), true);
            baidu.setDispatcher(this);
            baidu.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(baidu.getPort()));
        ZIMFacade.service = this::aliyunVerify;
        FaceServiceManager.service = this::baiduVerify;
        OCR.service = new OCR.Service() {
            @Override
            public String accessToken(String apiKey, String secretKey) {
                return ocrKeys.getString("appId").equals(apiKey) && ocrKeys.getString("appKey").equals(secretKey) ? token() : null;
            }

            @Override
            public String recognize(String accessToken, String kind, byte[] image, String side) {
                if (!tokens.containsKey(accessToken)) {
                    return "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}";
                }
                JSONObject result = new JSONObject(true);
                JSONObject stated = JSON.parseObject(words.getOrDefault(digest(image), "{}"));
                stated.forEach((field, text) -> result.put(field, new JSONObject().fluentPut("words", text)));
                return new JSONObject().fluentPut("words_result_num", result.size()).fluentPut("words_result", result).toJSONString();
            }
        };
    }

    /** The words the OCR service reads on the picture, by field ("姓名", "社会信用代码", ...). */
    public void words(byte[] picture, Map<String, String> fields) {
        words.put(digest(picture), new JSONObject(true).fluentPutAll(fields).toJSONString());
    }

    public void person(String name, String number, byte[] photo) {
        people.put(number, new Object[]{name, photo});
    }

    /** The face in front of the device's camera: a live person's or a still picture's. */
    public void camera(byte[] face, boolean live) {
        this.face = face;
        this.live = live;
    }

    public void telephone(String token, String telephone) {
        telephones.put(token, telephone);
    }

    /** The number the real-name check verified for the login, or null. */
    public String verified(String token) {
        for (Map.Entry<String, String> entry : verified.entrySet()) {
            if (entry.getValue().equals(token)) {
                return entry.getKey();
            }
        }
        return null;
    }

    void stop() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        baidu.shutdown();
    }

    /** the app server's paths */
    MockResponse dispatch(String path, String token, JSONObject body) {
        switch (path) {
            case "/user/getAliyunFaceVerifyCertifyId":
                String certifyId = UUID.randomUUID().toString().replace("-", "");
                identities.put(certifyId, new String[]{body.getString("idCardName"), body.getString("idCardNo")});
                return AppServer.json(new JSONObject().fluentPut("certifyId", certifyId).toJSONString());
            case "/user/rongxinAuthentication":
                JSONObject auth = body.getJSONObject("auth");
                String number = auth.getString("idCard");
                Object[] person = people.get(number);
                // the photo taken must be the one on record for the name and number
                boolean ok = person != null && person[0].equals(auth.getString("name")) && !verified.containsKey(number)
                        && Arrays.equals((byte[]) person[1], Base64.getDecoder().decode(auth.getString("photoData")));
                if (ok) {
                    verified.put(number, token);
                    server.setIdCard(token, number);
                }
                return AppServer.json(new JSONObject().fluentPut("success", ok).toJSONString());
            default:
                String owner = verified.get(body.getString("idCard"));
                return AppServer.json(new JSONObject().fluentPut("exist", owner != null).fluentPut("isExpert", false)
                        .fluentPut("telephone", owner != null ? telephones.get(owner) : null).toJSONString());
        }
    }

    /** Baidu's cloud */
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        AppServer.lastRequestAt = System.currentTimeMillis();
        if ("CONNECT".equals(request.getMethod())) {
            return request.getRequestLine().startsWith("CONNECT " + BAIDU_HOST + ":") ? peek() : new MockResponse().setResponseCode(403);
        }
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/oauth/2.0/token")) {
            boolean known = faceKeys.getString("faceApiKey").equals(request.getRequestUrl().queryParameter("client_id"))
                    && faceKeys.getString("faceSecretKey").equals(request.getRequestUrl().queryParameter("client_secret"));
            return known ? AppServer.json(new JSONObject().fluentPut("access_token", token()).fluentPut("expires_in", 2592000).toJSONString())
                    : AppServer.json("{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}").setResponseCode(401);
        }
        if (!tokens.containsKey(String.valueOf(request.getRequestUrl().queryParameter("access_token")))) {
            return AppServer.json("{\"success\":false,\"error_code\":110,\"error_msg\":\"Access token invalid\"}");
        }
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        String verifyToken = body.getString("verify_token");
        JSONObject answer = new JSONObject().fluentPut("success", true);
        switch (path.substring(path.lastIndexOf("/faceprint/") + "/faceprint/".length())) {
            case "verifyToken/generate":
                if (!faceKeys.getJSONObject("consoleConfig").getString("planId").equals(body.getString("plan_id"))) {
                    return AppServer.json("{\"success\":false,\"error_code\":216100,\"error_msg\":\"invalid plan_id\"}");
                }
                verifyToken = UUID.randomUUID().toString();
                identities.put(verifyToken, new String[0]);
                return AppServer.json(answer.fluentPut("result", new JSONObject().fluentPut("verify_token", verifyToken)).toJSONString());
            case "idcard/submit":
                boolean known = identities.containsKey(verifyToken);
                identities.computeIfPresent(verifyToken, (key, value) -> new String[]{body.getString("id_name"), body.getString("id_no")});
                return AppServer.json(answer.fluentPut("success", known).toJSONString());
            case "result/simple":
                byte[] passedFace = passedFaces.get(String.valueOf(verifyToken));
                return AppServer.json(passedFace == null ? "{\"success\":false}"
                        : answer.fluentPut("result", new JSONObject().fluentPut("image", Base64.getEncoder().encodeToString(passedFace))).toJSONString());
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** the tunnel's answer to CONNECT: TLS follows */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    /** Whether the camera's face is a live one and the photo kept for the number under that name. */
    private boolean matches(String[] identity) {
        Object[] person = identity == null || identity.length < 2 ? null : people.get(identity[1]);
        return face != null && live && person != null && person[0].equals(identity[0]) && Arrays.equals((byte[]) person[1], face);
    }

    private ZIMResponse aliyunVerify(String certifyId, String metaInfo, Map<String, String> params) {
        ZIMResponse response = new ZIMResponse();
        String[] identity = identities.get(certifyId);
        if (face == null) {
            response.code = 1003;
            response.reason = "用户退出";
        } else if (matches(identity)) {
            response.code = 1000;
            response.bitmap = face;
        } else {
            response.code = 2006;
            response.reason = live ? "认证未通过" : "活体检测未通过";
            response.retMessageSub = live ? "Z5128" : "Z1146";
        }
        return response;
    }

    private Map<String, Object> baiduVerify(Activity activity, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        String verifyToken = String.valueOf(params.get("verify_token"));
        String[] identity = identities.get(verifyToken);
        if (face == null) {
            result.put("resultCode", -1);
            result.put("resultMsg", "用户取消");
            return result;
        }
        boolean match = matches(identity);
        if (match) {
            passedFaces.put(verifyToken, face);
        }
        JSONObject data = new JSONObject().fluentPut("score", match ? 100 : 0).fluentPut("risk_level", riskLevel)
                .fluentPut("verify_status", match ? 0 : 1).fluentPut("faceliveness", live ? 1 : 0);
        result.put("resultCode", 0);
        result.put("resultJson", new JSONObject().fluentPut("error_code", 0).fluentPut("error_msg", "SUCCESS").fluentPut("result", data).toJSONString());
        return result;
    }

    private String token() {
        String token = UUID.randomUUID().toString();
        tokens.put(token, true);
        return token;
    }

    private static String digest(byte[] picture) {
        try {
            return Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(picture));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject asset(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
