package cn.valvofen.extension.base.bugly;

import android.app.Application;

/**
 * Static holder for the SDK entry point; it is never instantiated.
 */
public class BuglyManager {

    public static void initSDK(Application application, String appId) {
    }

}
