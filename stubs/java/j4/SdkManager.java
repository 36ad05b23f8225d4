/*
 * Stands in for the Aliyun face SDK's context singleton (obfuscated package j4, not served; its
 * pieces also named it SignedData): the app's context, which the OCR screen sets as it starts; the
 * host app asks for no immersive style here.
 */
package j4;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    public Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public boolean isImmersiveStyle() {
        return false;
    }
}
