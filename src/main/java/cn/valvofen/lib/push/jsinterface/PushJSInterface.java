/*
 * Exposes the push enable state to web pages. isEnable answers synchronously from PushManager,
 * while setEnable passes the change to the inherited execute method as a Runnable that calls
 * PushManager.setEnable.
 */
package cn.valvofen.lib.push.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.push.PushManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

/**
 * 推送JavaScript接口
 */
public class PushJSInterface extends SimpleJSInterface {
    public PushJSInterface() {
    }

    @JavascriptInterface
    public boolean isEnable() {
        boolean enable = PushManager.getInstance().isEnable();
        LOG.info(Module.PUSH, "isEnable: [%s]", enable);
        return enable;
    }

    @JavascriptInterface
    public void setEnable(final boolean enable) {
        LOG.info(Module.PUSH, "enable: [%s]", enable);
        execute(new Runnable() {
            @Override
            public void run() {
                PushManager.getInstance().setEnable(enable);
            }
        });
    }
}
