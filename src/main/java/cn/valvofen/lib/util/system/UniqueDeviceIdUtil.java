/*
 * Delegates to DevicesUtils.getUuid, so it shares that method's cache, storage and locking.
 */
package cn.valvofen.lib.util.system;

import android.content.Context;

/**
 * 设备唯一标识
 */
public class UniqueDeviceIdUtil {

    /**
     * 本次安装的稳定设备ID，与请求头 X-DeviceId 使用同一个值
     */
    public static String getDeviceId(Context context) {
        return DevicesUtils.getUuid(context);
    }
}
