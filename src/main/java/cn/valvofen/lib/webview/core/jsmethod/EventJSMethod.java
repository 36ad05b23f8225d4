/*
 * Relays JSEvent objects from the default EventBus into page script as lib.eventBus.onEventArrived
 * calls. Each instance registers after base setup on controller create and unregisters after base
 * teardown on destroy. While it is registered, every posted event reaches it.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import android.net.Uri;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;
import cn.valvofen.lib.webview.component.model.JSEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：将消息通过EventBus传递给H5页面
 */
public class EventJSMethod extends SimpleJSMethod {

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventArrived(JSEvent event) {
        // A null value is sent as an empty string and the key goes through String.valueOf. Both
        // are escaped because they sit inside single quotes in the script.
        String value = event.getValue();
        if (value == null) {
            value = "";
        }
        executeScript("lib.eventBus.onEventArrived('%s', '%s');",
                StringUtils.escapeJSWord(String.valueOf(event.getKey())), StringUtils.escapeJSWord(value));
    }
}
