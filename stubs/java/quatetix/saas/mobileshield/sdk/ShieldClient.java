/*
 * Stand-in for the mobile-shield SDK's link to its server: one JSON POST per command to
 * AddressConfig.post_url, with the app's companyId and secretKey, answered on the main thread. An
 * answer whose result is not "0" is an error with that result code; an unreachable server gives
 * the network code "0X00500000".
 */
package quatetix.saas.mobileshield.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ShieldClient {
    private static final String NETWORK_ERROR = "0X00500000";
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Answer {
        void onAnswer(JSONObject answer);

        void onError(String code, String msg);
    }

    private ShieldClient() {
    }

    public static void post(String command, JSONObject body, String companyId, String secretKey, Answer answer) {
        post(command, body, companyId, secretKey, null, answer);
    }

    /** @param headers extra request headers, or null */
    public static void post(String command, JSONObject body, String companyId, String secretKey, Map<String, String> headers,
                            Answer answer) {
        body.fluentPut("command", command).fluentPut("companyId", companyId).fluentPut("secretKey", secretKey);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            JSONObject reply;
            try {
                Request request = new Request.Builder().url(AddressConfig.post_url).headers(Headers.of(headers == null ? Map.of() : headers))
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString())).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    reply = JSON.parseObject(response.body().string());
                }
            } catch (Exception e) {
                reply = new JSONObject().fluentPut("result", NETWORK_ERROR).fluentPut("msg", e.getMessage());
            }
            JSONObject done = reply;
            main.post(() -> {
                if ("0".equals(done.getString("result"))) {
                    answer.onAnswer(done);
                } else {
                    answer.onError(done.getString("result"), done.getString("msg"));
                }
            });
        });
    }
}
