/*
 * Stand-in for the mobile-shield SDK's internals (not served): one synchronous JSON request to
 * the SDK's server, as ShieldClient speaks to it: an answer whose result is not "0" is an error
 * with that code, an unreachable server the network code "0X00500000". The answer is read into
 * the class the caller names (Gson). Written from SyncPostModelimpl's calls.
 */
package quatetix.saas.mobileshield.sdk.core.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String method;
    private final Class<?> resultClass;
    private String url;
    private String body;
    private Map<String, String> params;

    public HttpRequest(Context context, String method, Class<?> resultClass) {
        this.method = method;
        this.resultClass = resultClass;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /** @param params extra request headers, or null */
    public HttpRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** @throws EOFException for an empty answer */
    public Object execute() throws EOFException, SyncMobileShieldException {
        Request request = new Request.Builder().url(url).headers(Headers.of(params == null ? Map.of() : params))
                .method(method.toUpperCase(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        String text;
        try (Response response = CLIENT.newCall(request).execute()) {
            text = response.body().string();
        } catch (IOException e) {
            throw new SyncMobileShieldException("0X00500000", e.getMessage(), e);
        }
        if (text.isEmpty()) {
            throw new EOFException("empty answer");
        }
        Gson gson = new Gson();
        JsonObject answer = gson.fromJson(text, JsonObject.class);
        String result = answer.has("result") ? answer.get("result").getAsString() : null;
        if (!"0".equals(result)) {
            throw new SyncMobileShieldException(result, answer.has("msg") ? answer.get("msg").getAsString() : result);
        }
        return gson.fromJson(answer, resultClass);
    }
}
