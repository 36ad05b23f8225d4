/*
 * Host side: the WeChat app on the phone, a plain stand-in. Installed, it is a package named
 * com.tencent.mm; it takes the requests the app sends it through the served WeChat SDK and answers
 * them as WeChat does, through the SDK's own message channel, to the app's
 * <package>.wxapi.WXEntryActivity. Not installed (the default), the SDK finds no WeChat.
 */
package cn.valvofen.host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The command type of the request the app sent WeChat last, or -1 when it sent none. */
    public static int takeRequest() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return -1;
        }
        return intent.getIntExtra("_wxapi_command_type", -1);
    }

    /** Answers the app, as WeChat does, at the app's WXEntryActivity. */
    public static void answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // what tells the SDK a message comes from WeChat
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }
}
