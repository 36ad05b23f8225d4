/*
 * Holds the shared OkHttpClient, built with an HTTPS socket factory, and checks whether a mobile
 * or Wi-Fi network is connected.
 */
package cn.valvofen.lib.network.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valvofen.lib.network.net.https.HttpsUtils;

import okhttp3.OkHttpClient;

/**
 * 网络相关工具类
 *
 */
public class NetUtils {

    protected static OkHttpClient okHttpClient;

    /**
     * Returns null until initOkHttpClient has run; both methods synchronize on the class.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized static void initOkHttpClient(OkHttpClient.Builder builder) {
        //https 访问
        HttpsUtils.SSLParams params = HttpsUtils.getSslSocketFactory(null, null, null);
        // This replaces any SSL socket factory already set on the caller's builder, which is then
        // built into the shared client.
        builder.sslSocketFactory(params.sSLSocketFactory, params.trustManager);
        okHttpClient = builder.build();
    }

    /**
     * 当前网络状态检测
     *
     * @param context 上下文对象
     *
     * @return 当前网络是否可用
     */
    public static boolean isAvailable(Context context) {

        ConnectivityManager cManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo info = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only the mobile and Wi-Fi types are checked, and a network that is still connecting
            // counts as available.
            if ((info != null && info.isConnectedOrConnecting())
                    || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }
}
