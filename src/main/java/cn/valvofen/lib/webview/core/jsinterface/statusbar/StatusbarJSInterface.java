/*
 * Bridges page scripts to the host activity's status bar. The height in dp is cached in a static
 * field shared by every instance and is filled in the first time a controller is created while the
 * cached value is still 0. getHeight returns that cached value directly. The color and visibility
 * setters hand their work to execute. The controller and its activity are looked up only when that
 * work runs, and nothing happens if either is null.
 */
package cn.valvofen.lib.webview.core.jsinterface.statusbar;

import android.graphics.Color;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

/**
 * 状态条相关JS接口
 */
public class StatusbarJSInterface extends SimpleJSInterface {

    /** 状态栏高度（单位：Dp）, 默认为0 */
    private static int statusBarHeight;

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度（单位：DP）
     */
    @JavascriptInterface
    public int getHeight() {
        // Before any controller has been created, this returns the default 0.
        LOG.info(Module.WEBVIEW, "getHeight, statusBarHeight: [%s]", statusBarHeight);
        return statusBarHeight;
    }

    /**
     * 设置对应的Controller
     *
     * @param controller 对应的Controller
     * @param uri 请求的URI
     * @param timestamp 时间戳
     */
    @Override
    public void onControllerCreate(IController controller, Uri uri, long timestamp) {
        super.onControllerCreate(controller, uri, timestamp);
        // Zero doubles as the "not measured yet" marker. Because the field is static, one
        // successful measurement serves every later instance. If the measurement itself returns 0,
        // it is tried again on each controller creation.
        if (statusBarHeight == 0) {
            // 获取状态栏高度
            statusBarHeight = DevicesUtils.getStatusBarHeightDP(getActivity());
        }
    }

    /**
     * 设置状态栏背景色
     *
     * @param argb ARGB值
     */
    @JavascriptInterface
    public void setBackgroundColor(final String argb) {
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        // The argument is only logged here. Parsing and applying the color both happen inside the
        // runnable, so a bad value is reported there rather than to the caller.
        execute(new Runnable() {
            @Override
            public void run() {
                // 设置状态栏背景色 黑字
                IController controller = getController();
                if (controller != null) {
                    FragmentActivity activity = controller.getActivity();
                    if (activity != null) {
                        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", for example
                        // "#80FF0000", which is red at alpha 0x80 (128 of 255). Other strings,
                        // or null, are logged and ignored.
                        int color;
                        try {
                            color = Color.parseColor(argb);
                        } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
                            LOG.info(Module.WEBVIEW, "invalid argb: [%s]", argb);
                            return;
                        }
                        // This point is reached only when parsing succeeded, because every parse
                        // failure returns early above.
                        DevicesUtils.setStatusBarColorWithBlackWord(activity, color);
                    }
                }
            }
        });
    }

    /**
     * 设置状态栏显示/隐藏
     *
     * @param visiable true：显示 false：隐藏
     */
    @JavascriptInterface
    public void setVisiable(final boolean visiable) {
        LOG.info(Module.WEBVIEW, "setVisiable: [%s]", visiable);
        execute(new Runnable() {
            @Override
            public void run() {
                // Both branches repeat the same controller-then-activity null checks and differ
                // only in the final call.
                if (!visiable) {
                    // 隐藏
                    IController controller = getController();
                    if (controller != null) {
                        FragmentActivity activity = controller.getActivity();
                        if (activity != null) {
                            DevicesUtils.hideStatusBar(activity);
                        }
                    }
                } else {
                    //显示
                    IController controller = getController();
                    if (controller != null) {
                        FragmentActivity activity = controller.getActivity();
                        if (activity != null) {
                            DevicesUtils.showStatusBar(activity);
                        }
                    }
                }
            }
        });
    }

}
