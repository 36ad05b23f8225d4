/*
 * Stands in for Aliyun's face verification SDK's ZIMFacade (com.alipay.face.api, a vendor download,
 * not served): the device's meta info for the app server's certify id request, and the verification
 * of a certify id. The liveness check with the camera and Aliyun's comparison are the host's
 * (stubs/host), which answer a ZIMResponse; without them the network is out of reach (2002). Answers
 * reach the callback on the main thread.
 */
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;

import java.util.Map;

public class ZIMFacade {
    /** the liveness check with the camera and Aliyun's cloud, for a certify id */
    public interface Service {
        ZIMResponse verify(String certifyId, String metaInfo, Map<String, String> params);
    }

    public static volatile Service service;
    private static volatile Context installed;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = context.getApplicationContext();
    }

    public static String getMetaInfos(Context context) {
        return new JSONObject()
                .fluentPut("apdidToken", APSecuritySdk.getInstance().getApdidToken())
                .fluentPut("appName", context.getPackageName())
                .fluentPut("deviceType", "android")
                .fluentPut("deviceModel", Build.MODEL)
                .fluentPut("osVersion", Build.VERSION.RELEASE)
                .toJSONString();
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> params, ZIMCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String metaInfo = getMetaInfos(context);
        new Thread(() -> {
            ZIMResponse response;
            if (installed == null || service == null) {
                response = new ZIMResponse();
                response.code = installed == null ? 1001 : 2002;
                response.reason = installed == null ? "SDK not installed" : "Network error";
            } else {
                response = service.verify(certifyId, metaInfo, params);
            }
            main.post(() -> callback.response(response));
        }).start();
    }
}
