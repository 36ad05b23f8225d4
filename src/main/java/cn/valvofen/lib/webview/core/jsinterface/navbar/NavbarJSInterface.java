/*
 * Exposes the navigation bar itself to page script. Each method finds the INavigationBar through
 * findView on the calling thread and, if one is present, hands a single setter to execute; a
 * missing bar leaves only the log line. setBackgroundColor alone does more, also recoloring the
 * status bar from the same string. Dimensions, padding, the line's color and visibility, and the
 * bar's visibility pass through unconverted.
 */
package cn.valvofen.lib.webview.core.jsinterface.navbar;

import android.graphics.Color;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

public class NavbarJSInterface extends SimpleJSInterface {

    /**
     * Order inside the Runnable matters. The bar receives the raw string first, so it is updated
     * even when the status bar step below fails.
     */
    @JavascriptInterface
    public void setBackgroundColor(final String argb) {
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setBackgroundColor(argb);
                    // A null argb is still forwarded to the bar but never reaches
                    // Color.parseColor.
                    if (argb != null) {
                        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. For
                        // example, #FF2196F3 gives an opaque color that is passed to DevicesUtils
                        // with the activity, while an unknown name throws
                        // IllegalArgumentException.
                        try {
                            DevicesUtils.setStatusBarColorWithWhiteWord(getActivity(), Color.parseColor(argb));
                        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                            LOG.info(Module.WEBVIEW, "unsupported argb: [%s]", argb);
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setBottomPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setBottomPadding(value);
                }
            });
        }
    }

    /**
     * Height is passed as the raw int from script, with no conversion in this bridge.
     */
    @JavascriptInterface
    public void setHeight(final int height) {
        LOG.info(Module.WEBVIEW, "height: [%s]", height);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setHeight(height);
                }
            });
        }
    }

    @JavascriptInterface
    public void setLeftPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setLeftPadding(value);
                }
            });
        }
    }

    /**
     * Takes a plain color string like setBackgroundColor but, unlike it, leaves the status bar
     * alone.
     */
    @JavascriptInterface
    public void setLineBackgroundColor(final String color) {
        LOG.info(Module.WEBVIEW, "setLineBackgroundColor, color: [%s]", color);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setLineBackgroundColor(color);
                }
            });
        }
    }

    /**
     * Toggles only the line; setVisiable below acts on the whole bar.
     */
    @JavascriptInterface
    public void setLineVisiable(final boolean visiable) {
        LOG.info(Module.WEBVIEW, "setLineVisiable, visiable: [%s]", visiable);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setLineVisiable(visiable);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRightPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setRightPadding(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void setTopPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setTopPadding(value);
                }
            });
        }
    }

    /**
     * Affects the INavigationBar alone. The back and right buttons each have their own setVisiable
     * in their bridges.
     */
    @JavascriptInterface
    public void setVisiable(final boolean visiable) {
        LOG.info(Module.WEBVIEW, "visiable: [%s]", visiable);
        final INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    navigationBar.setVisiable(visiable);
                }
            });
        }
    }

}
