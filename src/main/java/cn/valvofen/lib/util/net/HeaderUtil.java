/*
 * Builds the common HTTP request headers from a static map guarded by its own lock. The first call
 * fills in the app, system and device fields. Later calls only retry the device id and re-read the
 * gray-box version from KVManager. Each call returns a copy, so callers cannot change the cache.
 */
package cn.valvofen.lib.util.net;

import android.content.Context;
import android.os.Build;

import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的头部信息相关工具类
 */
public class HeaderUtil {

    private static final Map<String, String> BASIC_HEADERS = new HashMap<>();

    /**
     * 获取到基础的HTTP请求头信息。这些header信息是请求接口时必须携带的参数
     *
     * @param context 上下文内容
     * @return 必须携带的请求头信息
     */
    public static Map<String, String> getBasicHeaders(Context context) {
        synchronized (BASIC_HEADERS) {
            // The map is filled only while it is empty, so X-Timestamp and X-NetworkType keep the
            // values from the first call.
            if (BASIC_HEADERS.size() == 0) {
                BASIC_HEADERS.put("X-Client", "app");
                BASIC_HEADERS.put("X-Platform", "android");
                BASIC_HEADERS.put("X-VersionInt", String.valueOf(DevicesUtils.getAppVersionCode(context)));
                BASIC_HEADERS.put("X-Version", DevicesUtils.getAppVersionName(context));
                BASIC_HEADERS.put("X-SystemVersionInt", String.valueOf(DevicesUtils.getSDKVersion()));
                BASIC_HEADERS.put("X-SystemVersion", DevicesUtils.getSystemVersion());
                BASIC_HEADERS.put("X-SystemModel", Build.MODEL);
                BASIC_HEADERS.put("X-SystemBrand", Build.BRAND);
                BASIC_HEADERS.put("X-Timestamp", String.valueOf(System.currentTimeMillis()));
                String packageName = context.getPackageName();
                // Two specific package names add an appType header, and any other package sends
                // none.
                if (packageName.equals("cn.valvofen.guizhou")) {
                    BASIC_HEADERS.put("appType", "guiZhouJiaoYiTong");
                } else if (packageName.equals("cn.glodonget.android")) {
                    BASIC_HEADERS.put("appType", "guang-e-tou");
                }
                BASIC_HEADERS.put("X-NetworkType", NetUtil.getNetworkType(context));
            }

            String deviceId = BASIC_HEADERS.get("X-DeviceId");
            if (StringUtils.isEmpty(deviceId)) {
                // X-DeviceId有值的话就不再更新了
                String currentDevice = DevicesUtils.getUuid(context);
                if (StringUtils.isNotBlank(currentDevice)) {
                    BASIC_HEADERS.put("X-DeviceId", currentDevice);
                } else {
                    // A blank id is stored as an empty string, so the key is present either way;
                    // each later call checks it with isEmpty before asking getUuid again.
                    BASIC_HEADERS.put("X-DeviceId", "");
                }
            }

            String currentGrayVersion = KVManager.getString("LocalStorageUserGrayBoxVersion");
            // The version is read on every call, so a gray version changed in KVManager appears in
            // the next map returned.
            BASIC_HEADERS.put("gray-box-version", currentGrayVersion);

            return new HashMap<>(BASIC_HEADERS);
        }
    }
}
