/*
 * Relays bottom tab clicks into the web page that owns this JS bridge. The object is on the
 * default EventBus from controller create to destroy. A TabClickEvent is handled only when its
 * event ID equals this bridge's own. Its tab type string then picks one of six JS callbacks under
 * lib.appTab.
 */
package cn.valvofen.android.jsmethod;

import android.net.Uri;

import cn.valvofen.android.model.TabClickEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * APP底部Tab控制
 */
public class AppTabJSMethod extends SimpleJSMethod {

    public void onApplicationTabClickCallback() {
        executeScript("lib.appTab.onApplicationTabClickCallback();");
    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        // This pairs with the register in onControllerCreate.
        EventBus.getDefault().unregister(this);
    }

    public void onCreditClickCallback() {
        executeScript("lib.appTab.onCreditClickCallback();");
    }

    public void onHomeTabClickCallback() {
        executeScript("lib.appTab.onHomeTabClickCallback();");
    }

    public void onMeTabClickCallback() {
        executeScript("lib.appTab.onMeTabClickCallback();");
    }

    public void onMsgTabClickCallback() {
        executeScript("lib.appTab.onMsgTabClickCallback();");
    }

    public void onRSSTabClickCallback() {
        executeScript("lib.appTab.onRSSTabClickCallback();");
    }

    @Subscribe
    public void onReceiveTabClickEvent(TabClickEvent event) {
        // Each tab's page has its own bridge, and DynamicTabbar posts the clicked fragment's event
        // ID. This check keeps one click from firing the callback in every page.
        if (!(event.getEventId() == this.getEventId())) return;
        LOG.info(Module.APP, "Receive TabClickEvent, event: [%s]", event);
        // Tab types other than these six are still logged above but run no script.
        switch (event.getTabType()) {
            case "msg":
                onMsgTabClickCallback();
                break;
            case "home":
                onHomeTabClickCallback();
                break;
            case "rss":
                onRSSTabClickCallback();
                break;
            case "credit":
                onCreditClickCallback();
                break;
            case "me":
                onMeTabClickCallback();
                break;
            case "application":
                onApplicationTabClickCallback();
                break;
            default:
                break;
        }
    }
}
