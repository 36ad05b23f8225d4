/*
 * Lets page script publish an event to the app. The JSON string is parsed into a JSEvent inside a
 * Runnable handed to execute, and a non-null result is posted on the default EventBus to its
 * registered subscribers.
 */
package cn.valvofen.lib.webview.core.jsinterface.event;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.component.model.JSEvent;

import org.greenrobot.eventbus.EventBus;

public class EventJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public void post(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // Parsing happens inside the Runnable rather than on the calling thread. A null
                // parse result is dropped without any log line.
                JSEvent event = JsonUtil.parseObject(json, JSEvent.class);
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

}
