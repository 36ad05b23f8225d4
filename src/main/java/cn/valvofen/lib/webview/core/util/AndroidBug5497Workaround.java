/*
 * Resizes the first child of the activity's content frame as the soft keyboard opens or closes.
 * The constructor hooks a global layout listener onto that child. On each pass the visible window
 * height is compared with the last one seen. If it changed, the child's layout height is set
 * either to the visible height or to the full root view height, and a layout is requested.
 */
package cn.valvofen.lib.webview.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android WebView软键盘重写.
 *
 */
public class AndroidBug5497Workaround {

    /**
     * 视图组.
     */
    private View mChildOfContent;

    /**
     * 上次高度.
     */
    private int usableHeightPrevious;

    /**
     * 视图组参数.
     */
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * 构造函数.
     *
     * @param activity 页面
     */
    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is observed and resized, so the activity
        // must already have its content view set when this runs.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            public void onGlobalLayout() {
                                possiblyResizeChildOfContent();
                            }
                        });
        // The listener does not run during registration, so these params are in place before its
        // first call.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    /**
     * 页面监听软件盘重写.
     *
     * @param activity 页面
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * 获取可用高度.
     *
     * @return usableHeight
     */
    private int computeUsableHeight() {
        Rect rect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * 可能重置视图高度.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // usableHeightPrevious stores the raw visible height, not the height that was applied, so
        // this compares visible frames across passes. The first pass always resizes because the
        // field starts at 0.
        if (usableHeight != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            // A gap larger than a quarter of the root height is treated as an open keyboard, and
            // the child takes the visible height (root minus gap). Smaller gaps keep the full root
            // height. Example: with a root of 2000, a visible height of 1200 gives a gap of 800,
            // which is over 500, so the height becomes 1200. A visible height of 1900 gives a gap
            // of 100, so the height stays 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
