/*
 * Keeps the activity's content frame as tall as the window's visible area, so the page is not
 * covered by the soft keyboard. The constructor registers a global layout listener that recomputes
 * the visible height on every layout pass. When that height differs from the last applied value,
 * the listener writes it into the content view's layout params and requests a new layout. In
 * immersive mode the status bar height is added to the value first.
 */
package cn.valvofen.lib.webview.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.valvofen.lib.util.system.DevicesUtils;

/**
 * Android沉浸页软键盘WebView重写.
 *
 */
public class AndroidBug54971Workaround {

    /**
     * 视图组.
     */
    private final View mViewObserved;

    /**
     * 上次高度.
     */
    private int usableHeightPrevious;

    /**
     * 视图组参数.
     */
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * 是否沉浸模式.
     */
    private final boolean isImmersive;

    /**
     * 状态栏高度.
     */
    private final int statusbarHeight;

    /**
     * 构造函数.
     *
     * @param activity    页面
     * @param isImmersive 是否沉浸模式
     */
    private AndroidBug54971Workaround(Activity activity, boolean isImmersive) {
        mViewObserved = activity.findViewById(android.R.id.content);
        this.isImmersive = isImmersive;
        statusbarHeight = DevicesUtils.getStatusBarHeight(activity);
        frameLayoutParams = mViewObserved.getLayoutParams();
        mViewObserved
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            public void onGlobalLayout() {
                                resetLayoutByUsableHeight(computeUsableHeight());
                            }
                        });
    }

    /**
     * 页面监听软件盘重写.
     *
     * @param activity    页面
     * @param isImmersive 是否沉浸模式
     */
    public static void assistActivity(Activity activity, boolean isImmersive) {
        // The new instance is not stored; it stays alive through the listener it registered.
        // Calling this twice on one activity therefore adds two listeners.
        new AndroidBug54971Workaround(activity, isImmersive);
    }

    /**
     * 获取可用高度.
     *
     * @return usableHeight
     */
    private int computeUsableHeight() {
        Rect rect = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(rect);
        // This is the pixel height of the window's visible display frame, which shrinks while
        // something such as the keyboard covers part of the window.
        return rect.bottom - rect.top;
    }

    /**
     * 按可用高度重置布局.
     *
     * @param usableHeight 可用高度
     */
    private void resetLayoutByUsableHeight(int usableHeight) {
        // Example in immersive mode: a visible frame of 1500 with a status bar of 60 applies a
        // height of 1560. If the next layout also yields 1560, nothing changes.
        if (isImmersive) {
            usableHeight += statusbarHeight;
        }
        // requestLayout triggers another layout pass, which calls this listener again. Without
        // this check the listener would keep requesting layouts. usableHeightPrevious starts at 0,
        // so the first pass always applies a height.
        if (usableHeight != usableHeightPrevious) {
            frameLayoutParams.height = usableHeight;
            mViewObserved.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
