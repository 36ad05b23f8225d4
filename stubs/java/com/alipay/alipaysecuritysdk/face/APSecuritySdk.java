/*
 * Stands in for Alipay's APSecuritySdk (com.alipay.alipaysecuritysdk, shipped with Aliyun's face
 * verification SDK download, not served): the device's risk token, made once per install and kept in
 * the app's private storage; the face SDK's meta info carries it.
 */
package com.alipay.alipaysecuritysdk.face;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class APSecuritySdk {
    private static final APSecuritySdk INSTANCE = new APSecuritySdk();
    private volatile String apdidToken;

    public static APSecuritySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences store = context.getSharedPreferences("apsecurity", Context.MODE_PRIVATE);
        if (!store.contains("apdidToken")) {
            store.edit().putString("apdidToken", UUID.randomUUID().toString()).apply();
        }
        apdidToken = store.getString("apdidToken", null);
    }

    /** the device's token, or null before init */
    public String getApdidToken() {
        return apdidToken;
    }
}
