/*
 * Host side: the WeChat app on the phone, a plain stand-in. Installed, it is a package named
 * com.tencent.mm; it takes the requests the app sends it through the served WeChat SDK and answers
 * them as WeChat does, through the SDK's own message channel, to the app's
 * <package>.wxapi.WXEntryActivity (a payment's answer at <package>.wxapi.WXPayEntryActivity). The
 * SDK finds WeChat's pay entry in its meta-data and hands some requests (a mini-program's launch)
 * to its open-SDK provider. Not installed (the default), the SDK finds no WeChat.
 */
package cn.valvofen.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    /** the last request the SDK handed to the open-SDK provider, by its path: the query's arguments */
    private static final Map<String, List<String>> PROVIDER_REQUESTS = new ConcurrentHashMap<>();

    private WeChatApp() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        // a current WeChat: the newest open SDK feature the app's SDK names, read by the SDK for shares
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.SUPPORTED_QRCODE_OPEN_PAY);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        PROVIDER_REQUESTS.clear();
        Robolectric.setupContentProvider(OpenSdkProvider.class, "com.tencent.mm.sdk.comm.provider");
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

    /** Answers the app, as WeChat does, at the app's WXEntryActivity (WXPayEntryActivity for a payment). */
    public static void answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // what tells the SDK a message comes from WeChat
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }

    /** The arguments of the last request the app handed WeChat's open-SDK provider at this path, or null. */
    public static List<String> providerRequest(String path) {
        return PROVIDER_REQUESTS.get(path);
    }

    /** WeChat's open-SDK provider: it takes the request and leaves the SDK no answer. */
    public static class OpenSdkProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            PROVIDER_REQUESTS.put(uri.getLastPathSegment(), Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
