/*
 * Stands in for the Baidu face real-name SDK's FaceServiceManager (com.baidu.idl.face.api, a vendor
 * download, not served). init checks the licence: the licence and key files the app ships in its
 * assets, and the licence key. startFaceVerify runs only with a valid licence; the liveness check
 * and the comparison with the id card are the device's camera and Baidu's cloud, the host's
 * (stubs/host), which answer resultCode, resultJson and resultMsg. Answers reach the callback on the
 * main thread.
 */
package com.baidu.idl.face.api.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FaceServiceManager {
    /** the liveness check with the camera and the cloud's comparison */
    public interface Service {
        Map<String, Object> verify(Activity activity, Map<String, Object> params);
    }

    public static volatile Service service;
    private static final FaceServiceManager INSTANCE = new FaceServiceManager();
    private volatile boolean licensed;

    public static FaceServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseKey, String licenseFileName, String keyFileName, FaceInitCallback callback) {
        licensed = licenseKey != null && !licenseKey.isEmpty() && asset(context, licenseFileName) && asset(context, keyFileName);
        callback.onCallback(licensed ? 0 : -10, licensed ? "success" : "license not found or invalid");
    }

    public void startFaceVerify(Activity activity, Map<String, Object> params, FaceServiceCallbck callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, Object> result = new HashMap<>();
            if (!licensed) {
                result.put("resultCode", -10);
                result.put("resultMsg", "license not initialized");
            } else if (service == null) {
                result.put("resultCode", -1);
                result.put("resultMsg", "camera not available");
            } else {
                result = service.verify(activity, params);
            }
            Map<String, Object> answer = result;
            main.post(() -> callback.onCallback((Integer) answer.get("resultCode"), answer));
        }).start();
    }

    private static boolean asset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return in.read() >= 0;
        } catch (IOException e) {
            return false;
        }
    }
}
