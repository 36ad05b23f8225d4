/*
 * Stands in for the Aliyun face SDK's verification session (obfuscated package session, not
 * served): the app's context, the device's id, the current verification's token (the SDK's start
 * sets it; none here), and answers for another verification than the current one are blocked.
 */
package session;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import j4.SdkManager;

public class Session {
    private static final Session INSTANCE = new Session();
    public String bizToken;

    public static Session getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBizToken() {
        return bizToken;
    }

    public boolean isBlocked(String zimId, String source, long duration) {
        return !TextUtils.equals(zimId, bizToken);
    }
}
