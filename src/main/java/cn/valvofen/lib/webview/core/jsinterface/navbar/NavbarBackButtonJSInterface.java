/*
 * Exposes the navigation bar's back button to page script. Each bridge method looks up the
 * INavigationBar through findView, takes its back button and, if both exist, hands one setter call
 * to execute with the argument captured in a final local. When no bar or button is found, the call
 * is logged and nothing is queued. The lookup runs on the thread that invoked the bridge, before
 * execute, so the button used is the one present at call time. Colors, text and images pass
 * through as strings; gravity arrives as an int and is mapped through EnumGravity.
 */
package cn.valvofen.lib.webview.core.jsinterface.navbar;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.widget.navigationbar.core.IButton;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.model.EnumGravity;

import app.res.DrawableIds;

public class NavbarBackButtonJSInterface extends SimpleJSInterface {

    /**
     * Returns null when findView finds no navigation bar, and otherwise whatever the bar returns
     * as its back button. Every caller null-checks the result before queuing work.
     */
    private IButton getBackButton() {
        INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            return navigationBar.getBackButton();
        }
        return null;
    }

    /**
     * The argb string is forwarded unparsed. Unlike NavbarJSInterface.setBackgroundColor, nothing
     * here touches the status bar.
     */
    @JavascriptInterface
    public void setBackgroundColor(final String argb) {
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setBackgroundColor(argb);
                }
            });
        }
    }

    @JavascriptInterface
    public void setBold(final boolean bold) {
        LOG.info(Module.WEBVIEW, "bold: [%s]", bold);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setBold(bold);
                }
            });
        }
    }

    /**
     * Padding values reach IButton as the raw ints from script. No conversion happens in this
     * bridge.
     */
    @JavascriptInterface
    public void setBottomPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setBottomPadding(value);
                }
            });
        }
    }

    /**
     * Font color is a string forwarded to IButton as is, the same way as the background color.
     */
    @JavascriptInterface
    public void setFontColor(final String argb) {
        LOG.info(Module.WEBVIEW, "argb: [%s]", argb);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setFontColor(argb);
                }
            });
        }
    }

    @JavascriptInterface
    public void setFontSize(final int size) {
        LOG.info(Module.WEBVIEW, "size: [%s]", size);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setFontSize(size);
                }
            });
        }
    }

    /**
     * The raw int is converted with EnumGravity.fromValue inside the Runnable, so the mapping
     * happens only when execute runs it.
     */
    @JavascriptInterface
    public void setGravity(final int gravity) {
        LOG.info(Module.WEBVIEW, "gravity: [%s]", gravity);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setGravity(EnumGravity.fromValue(gravity));
                }
            });
        }
    }

    /**
     * The whole base64 string is written to the log and then passed as is to IButton.setImage.
     */
    @JavascriptInterface
    public void setImage(final String base64) {
        LOG.info(Module.WEBVIEW, "base64: [%s]", base64);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setImage(base64);
                }
            });
        }
    }

    @JavascriptInterface
    public void setLeftPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setLeftPadding(value);
                }
            });
        }
    }

    @JavascriptInterface
    public void setRightPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setRightPadding(value);
                }
            });
        }
    }

    /**
     * Text goes through unchanged, including null when script passes null.
     */
    @JavascriptInterface
    public void setText(final String text) {
        LOG.info(Module.WEBVIEW, "text: [%s]", text);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setText(text);
                }
            });
        }
    }

    @JavascriptInterface
    public void setTopPadding(final int value) {
        LOG.info(Module.WEBVIEW, "value: [%s]", value);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setTopPadding(value);
                }
            });
        }
    }

    /**
     * Acts on the back button alone; NavbarJSInterface.setVisiable is the counterpart that acts on
     * the bar itself.
     */
    @JavascriptInterface
    public void setVisiable(final boolean visiable) {
        LOG.info(Module.WEBVIEW, "visiable: [%s]", visiable);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisiable(visiable);
                }
            });
        }
    }

    /**
     * Takes no argument and sets the drawable resource DrawableIds.lib_webview_core_btn_back_white
     * through setImageResource. By contrast, setImage takes script-supplied base64.
     */
    @JavascriptInterface
    public void setWhiteImage() {
        LOG.info(Module.WEBVIEW, "setWhiteImage");
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setImageResource(DrawableIds.lib_webview_core_btn_back_white);
                }
            });
        }
    }

    /**
     * Width is forwarded as given; like the other int setters, it gets no range check here.
     */
    @JavascriptInterface
    public void setWidth(final int width) {
        LOG.info(Module.WEBVIEW, "width: [%s]", width);
        final IButton backButton = getBackButton();
        if (backButton != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    backButton.setWidth(width);
                }
            });
        }
    }

}
