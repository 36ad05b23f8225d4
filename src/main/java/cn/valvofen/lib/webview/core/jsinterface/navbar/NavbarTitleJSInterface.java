/*
 * Exposes setters for the navigation bar's title view to page JavaScript, one method per title
 * property. Every method follows the same path. It logs the argument and resolves the title view
 * through getTitleView. Only when a view was found does it wrap the single setter call in a
 * Runnable and hand it to the inherited execute. The view is resolved when the JavaScript call
 * arrives, not when the Runnable runs, so the Runnable keeps that reference. When no navigation
 * bar is found, a call does nothing beyond its log line.
 */
package cn.valvofen.lib.webview.core.jsinterface.navbar;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.ITextView;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

/**
 * 导航栏Title的JS接口
 */
public class NavbarTitleJSInterface extends SimpleJSInterface {

    /**
     * Asks findView for the view of type INavigationBar and returns its title view, or null when
     * no such bar is found; every setter below treats null as a reason to skip the update.
     */
    private ITextView getTitleView() {
        INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            return navigationBar.getTitleView();
        }
        return null;
    }

    /**
     * 设置导航标题背景颜色
     */
    @JavascriptInterface
    public void setBackgroundColor(final String argb) {
        // Logging comes before the lookup, so a call is recorded even when no title view exists.
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        // The argb string is passed through unparsed; how its format is read is left to
        // ITextView.setBackgroundColor.
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            // The final locals captured here (titleView and argb) are what the queued Runnable
            // uses, so a later call cannot change the values of this one.
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setBackgroundColor(argb);
                }
            });
        }
    }

    /**
     * 设置标题是否加粗
     */
    @JavascriptInterface
    public void setBold(final boolean bold) {
        LOG.info(Module.WEBVIEW, "bold: [%s]", bold);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setBold(bold);
                }
            });
        }
    }

    /**
     * 设置导航标题底边距
     */
    @JavascriptInterface
    public void setBottomPadding(final int value) {
        // The value is forwarded as it is, with no range check or unit conversion here, so
        // negative numbers reach ITextView.setBottomPadding unchanged.
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setBottomPadding(value);
                }
            });
        }
    }

    /**
     * 设置字体颜色，argb颜色
     */
    @JavascriptInterface
    public void setFontColor(final String argb) {
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    // As with setBackgroundColor, the colour string is not validated here.
                    titleView.setFontColor(argb);
                }
            });
        }
    }

    /**
     * 设置标题字体大小
     */
    @JavascriptInterface
    public void setFontSize(final int size) {
        LOG.info(Module.WEBVIEW, "size: [%s]", size);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    // The size goes to setFontSize unchanged; its unit is decided by ITextView.
                    titleView.setFontSize(size);
                }
            });
        }
    }

    /**
     * 设置导航标题对齐方式
     */
    @JavascriptInterface
    public void setGravity(final int gravity) {
        LOG.info(Module.WEBVIEW, "gravity: [%s]", gravity);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    // The integer from JavaScript is mapped to EnumGravity inside the Runnable, so
                    // the conversion runs when the queued work executes, not when the call
                    // arrives; whatever fromValue returns for an unknown number is what setGravity
                    // receives.
                    titleView.setGravity(EnumGravity.fromValue(gravity));
                }
            });
        }
    }

    /**
     * 设置导航标题左边距
     */
    @JavascriptInterface
    public void setLeftPadding(final int value) {
        // The left, right, top and bottom padding methods share one shape, and each sets only its
        // own side.
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setLeftPadding(value);
                }
            });
        }
    }

    /**
     * 设置导航标题右边距
     */
    @JavascriptInterface
    public void setRightPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setRightPadding(value);
                }
            });
        }
    }

    /**
     * 设置标题显示的文字
     */
    @JavascriptInterface
    public void setText(final String text) {
        LOG.info(Module.WEBVIEW, "text: [%s]", text);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    // The text may be null or empty from JavaScript and is forwarded without
                    // checks.
                    titleView.setText(text);
                }
            });
        }
    }

    /**
     * 设置导航标题顶边距
     */
    @JavascriptInterface
    public void setTopPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    titleView.setTopPadding(value);
                }
            });
        }
    }

    /**
     * 设置标题是否可见
     */
    @JavascriptInterface
    public void setVisiable(final boolean visiable) {
        LOG.info(Module.WEBVIEW, "visiable: [%s]", visiable);
        final ITextView titleView = getTitleView();
        if (titleView != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    // Only the title view's visibility is changed by this call, not that of the
                    // navigation bar.
                    titleView.setVisiable(visiable);
                }
            });
        }
    }

}
