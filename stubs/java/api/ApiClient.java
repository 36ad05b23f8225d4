/*
 * Stands in for the Aliyun face SDK's network client (obfuscated package api, not served): its
 * server is Aliyun's cloud, out of this host's reach, so each request fails on the way, reported
 * on the main thread.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.veldavan.face.network.APICallback;

import java.util.Map;

public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void post(Map<String, Object> request, APICallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onError("NETWORK_ERROR", "Aliyun's cloud is out of reach", "NETWORK"));
    }
}
