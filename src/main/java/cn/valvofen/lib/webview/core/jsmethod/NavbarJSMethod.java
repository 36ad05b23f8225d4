/*
 * Routes navigation-bar taps and the hardware back key through page script. Once the WebView is
 * attached, it wires the bar's back and right buttons to notify script and post a
 * NavbarJSMethodEvent. The back button and the back key both run the same canGoBack check. That
 * check pops the controller unless script answers false within 200 ms.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import android.view.KeyEvent;
import android.view.View;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.IJSValueCallback;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;
import cn.valvofen.lib.webview.component.model.NavbarJSMethodEvent;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

import org.greenrobot.eventbus.EventBus;

public class NavbarJSMethod extends SimpleJSMethod {


    /**
     * The one-element flag array lets the script answer and the delayed fallback share state, so
     * whichever runs first decides and the other returns without popping.
     */
    private void executeCanGoBackFromJS() {
        final boolean[] executed = new boolean[]{false};
        //JS 中需要有canGoBack方法，如果不支持返回，不要定义该函数，默认执行关闭；如果支持返回，需要实现该js方法
        executeScript(new IJSValueCallback() {
            @Override
            public void onReceiveValue(String value) {
                if (executed[0]) {
                    return;
                }
                executed[0] = true;
                LOG.info(Module.WEBVIEW, "canGoBack return value: [%s]", value);
                // Only the exact text false keeps the page; null or any other answer pops the
                // controller, passing true to pop.
                if (!"false".equals(value)) {
                    //可以执行关闭
                    IController controller = getController();
                    // getController can return null here, and in that case nothing is popped.
                    if (controller != null) {
                        controller.pop(true);
                    }
                }
            }
        }, "lib.page.canGoBack();");

        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!executed[0]) {
                    executed[0] = true;
                    //200ms内没有返回值，执行关闭
                    IController controller = getController();
                    if (controller != null) {
                        controller.pop(true);
                    }
                }
            }
        }, 200);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run. Unlike
        // the bar button, this path neither calls onNavbarBackButtonClick nor posts an event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LOG.warning( "拦截返回键，交给JS处理");
            executeCanGoBackFromJS();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebViewAttached(IWebViewWrapper webViewWrapper) {
        super.onWebViewAttached(webViewWrapper);
        // When findView finds no INavigationBar, neither button gets a listener.
        INavigationBar navigationBar = findView(INavigationBar.class);
        if (navigationBar != null) {
            setBackButtonClick(navigationBar);
            setRightButtonClick(navigationBar);
        }
    }

    private void setBackButtonClick(final INavigationBar navigationBar) {
        if (navigationBar.getBackButton() != null) {
            navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at click time, so script receives the label as it is when
                    // tapped, not as it was when the listener was set.
                    String text = navigationBar.getBackButton().getTextString();
                    if (text == null) {
                        //文字为null需要处理为空字符串，H5不建议处理null
                        text = "";
                    }
                    // Script is told of the click before the canGoBack query is sent, and the
                    // event carrying this page's event ID is posted last.
                    executeScript("lib.navbar.onNavbarBackButtonClick('%s');", StringUtils.escapeJSWord(text));
                    executeCanGoBackFromJS();
                    EventBus.getDefault().post(new NavbarJSMethodEvent(getEventId(), true));
                }
            });
        }
    }

    private void setRightButtonClick(final INavigationBar navigationBar) {
        if (navigationBar.getRightButton() != null) {
            navigationBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = navigationBar.getRightButton().getTextString();
                    if (text == null) {
                        //文字为null需要处理为空字符串，H5不建议处理null
                        text = "";
                    }
                    executeScript("lib.navbar.onNavbarRightButtonClick('%s');", StringUtils.escapeJSWord(text));
                    // Unlike the back button's event, this one carries the button text, and this
                    // tap starts no canGoBack check.
                    EventBus.getDefault().post(new NavbarJSMethodEvent(getEventId(), true, text));
                }
            });
        }
    }
}
