/*
 * Stand-in for Xiaomi push's client API (MiPush SDK, a vendor download no registry serves), with
 * the push service's side kept plain on this device: registerPush answers through the app's
 * PushMessageReceiver with a "register" command whose argument is a registration id made here
 * once per install; enablePush and disablePush record the app's push switch. Both are kept in the
 * app's preferences "mipush", where the host's push service reads the switch.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String STORE = "mipush";
    public static final String KEY_ENABLED = "enabled";
    private static final String KEY_REG_ID = "regId";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            regId = Base64.encodeToString(bytes, Base64.NO_WRAP);
            store(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("register app " + appId + ", regId " + regId);
        MiPushCommandMessage message = new MiPushCommandMessage(COMMAND_REGISTER, 0,
                new ArrayList<>(Collections.singletonList(regId)));
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    public static String getRegId(Context context) {
        return store(context).getString(KEY_REG_ID, null);
    }

    public static void enablePush(Context context) {
        Logger.log("enable push");
        store(context).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public static void disablePush(Context context) {
        Logger.log("disable push");
        store(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
