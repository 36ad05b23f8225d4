/*
 * Tells the web page when the app goes to the background. While its controller lives, the object
 * is registered on the default EventBus, and each EnterBackgroundEvent it receives becomes a call
 * to the page's onAppEnterBackground handler.
 */
package cn.valvofen.android.jsmethod;

import android.net.Uri;

import cn.valvofen.android.model.EnterBackgroundEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * APP生命周期
 */
public class AppLifeCircleJSMethod extends SimpleJSMethod {

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        // This must pair with the register in onControllerCreate, or the bus keeps delivering
        // events to a destroyed controller.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户APP进入后台事件回调JS
     */
    @Subscribe
    public void onReceiveEnterBackgroundEvent(EnterBackgroundEvent event) {
        LOG.info(Module.APP, "Receive EnterBackgroundEvent, event: [%s]", event);
        executeScript("lib.appLifeCircle.onAppEnterBackground();");
    }
}
