/*
 * Stand-in for the mobile-shield SDK's internals (not served): small helpers of its requests.
 * Written from SyncPostModelimpl's calls.
 */
package quatetix.saas.mobileshield.sdk.core.base;

import android.content.Context;

import java.io.File;

public final class SdkUtils {
    private SdkUtils() {
    }

    /** The app's package name, as the SDK's other requests send it. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Deletes the user's key of this kind from the key store BusinessModel keeps on the device. */
    public static void clearKey(Context context, String loginId, String algType, int keyLength) {
        String keyType = "SM2".equals(algType) ? "SM2" : algType + keyLength;
        new File(new File(context.getFilesDir(), "MobileShield"), loginId + "." + keyType).delete();
    }
}
