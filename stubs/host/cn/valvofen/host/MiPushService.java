/*
 * Host side: stands in for the Xiaomi push service on the device. Once the app has registered and
 * while its push is on (MiPushClient.enablePush/disablePush), a notification sent to the app arrives, shows and, when
 * tapped, reaches the app's push receiver as the service hands it over.
 */
package cn.valvofen.host;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public final class MiPushService {

    private MiPushService() {
    }

    /** whether the app's push is on, as the service keeps it */
    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(MiPushClient.STORE, Context.MODE_PRIVATE).getBoolean(MiPushClient.KEY_ENABLED, true);
    }

    /**
     * A notification with this content and extras arrives and is tapped; false when the app has not
     * registered or its push is off, and none shows.
     */
    public static boolean tapNotification(Context context, String content, Map<String, String> extra) {
        if (MiPushClient.getRegId(context) == null || !isEnabled(context)) {
            return false;
        }
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setExtra(extra);
        for (String action : new String[]{PushMessageReceiver.ACTION_MESSAGE_ARRIVED, PushMessageReceiver.ACTION_RECEIVE_MESSAGE}) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        }
        return true;
    }
}
