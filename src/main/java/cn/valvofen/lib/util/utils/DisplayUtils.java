package cn.valvofen.lib.util.utils;

import android.app.Application;
import android.content.Context;

import cn.valvofen.lib.util.system.DevicesUtils;

/**
 * 屏幕尺寸换算工具类。使用 {@link #dp2px(int)} 前需先调用 {@link #init(Application)}
 */
public class DisplayUtils {

    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    /**
     * dp 转 px，使用 init 传入的上下文；未 init 时按系统密度换算
     */
    public static int dp2px(int dp) {
        return dp2px(appContext, dp);
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, int dp) {
        return DevicesUtils.dip2px(context, dp);
    }
}
