/*
 * Reports the current connection type and whether a network is usable. From API 23 it reads the
 * NetworkCapabilities of the active network, and below that the deprecated NetworkInfo. A null
 * context or missing ConnectivityManager is treated as no network, and any exception is logged and
 * mapped to the same no-network answer.
 */
package cn.valvofen.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

/**
 * 网络状态工具类，需要 ACCESS_NETWORK_STATE 权限
 */
public class NetUtil {

    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_MOBILE = "MOBILE";
    public static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    /**
     * Connected through another transport, e.g. bluetooth or VPN only.
     */
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
    public static final String NETWORK_TYPE_NONE = "NONE";

    /**
     * 当前网络类型：WIFI、MOBILE、ETHERNET、UNKNOWN，无网络时为 NONE
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return NETWORK_TYPE_NONE;
        }
        try {
            // From API 23 the transports decide, checked as wifi, cellular and ethernet in that
            // order, so a network with several transports takes the first match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = getActiveCapabilities(cm);
                if (capabilities == null) {
                    return NETWORK_TYPE_NONE;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return NETWORK_TYPE_WIFI;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return NETWORK_TYPE_MOBILE;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return NETWORK_TYPE_ETHERNET;
                }
                return NETWORK_TYPE_UNKNOWN;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Below API 23 a network that exists but is still connecting counts as NONE.
            if (info == null || !info.isConnected()) {
                return NETWORK_TYPE_NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NETWORK_TYPE_MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NETWORK_TYPE_ETHERNET;
                default:
                    return NETWORK_TYPE_UNKNOWN;
            }
        } catch (Exception e) {
            // A SecurityException, e.g. when ACCESS_NETWORK_STATE is missing, also ends here as
            // NONE.
            LOG.warning(Module.NETWORK, e, "getNetworkType failed");
            return NETWORK_TYPE_NONE;
        }
    }

    /**
     * 当前是否有可用（已连接或正在连接）的网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = getActiveCapabilities(cm);
                // INTERNET only says the network is meant to reach the internet, not that access
                // has been validated, so a captive portal still counts as available.
                return capabilities != null
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A connecting network counts here but not in getNetworkType, so for a moment this can
            // be true while the type is still NONE.
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
            LOG.warning(Module.NETWORK, e, "isAvailable failed");
            return false;
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // getSystemService can still return null, which the callers treat as no network.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Null when there is no active network.
     */
    private static NetworkCapabilities getActiveCapabilities(ConnectivityManager cm) {
        // Repeats the callers' version check so that the API 23 calls below stay guarded on their
        // own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        // getNetworkCapabilities can also return null for a network that has just gone away.
        return network != null ? cm.getNetworkCapabilities(network) : null;
    }
}
