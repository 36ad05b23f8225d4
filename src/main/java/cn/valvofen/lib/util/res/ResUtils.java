/*
 * Thin wrapper that reads dimension resources through the given Context's Resources and returns
 * whole pixels.
 */
package cn.valvofen.lib.util.res;

import android.content.Context;

/**
 * 资源读取工具类
 */
public class ResUtils {

    /**
     * 读取尺寸资源并转为 px（向下取整）
     */
    public static int getDimensionPixelOffset(Context context, int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }
}
