/*
 * Gives web page script the user's province and city. getUserLocationCity first schedules a
 * 60-second fallback and then asks LocationUtils for a location inside the executed runnable.
 * Whichever finishes first reports to LocationJSMethod. A completed location cancels the fallback
 * through the shared handler, using this object as the token.
 */
package cn.valvofen.android.jsinterface;

import android.os.Handler;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import cn.valvofen.android.jsmethod.LocationJSMethod;
import cn.valvofen.lib.permission.LocationUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class LocationJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public void getUserLocationCity() {
        LOG.info(Module.APP, "getUserLocationCity");
        //超时时间1分钟后，回调个空进去
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                LocationJSMethod method = findLocationJSMethod();
                if (method != null) {
                    method.onGetUserLocationCityCallback("", "");
                }
            }
        };
        // Using this as the token lets removeCallbacksAndMessages(this) cancel every pending
        // fallback at once. The deadline is the current uptime plus 60,000 ms.
        handler.postAtTime(timeoutRunnable, this, SystemClock.uptimeMillis() + 60 * 1000);
        handleJsGetLocation();
    }

    private void handleJsGetLocation() {
        execute(new Runnable() {
            @Override
            public void run() {
                // These early returns do not cancel the fallback, so the page still receives ("",
                // "") after 60 seconds.
                if (!canPerformClickAction("LocationJSInterface.getUserLocationCity")) {
                    return;
                }
                if (getActivity() == null) {
                    LOG.error("getUserLocationCity getActivity is null");
                    return;
                }
                LocationUtils.getLocation(getActivity(), new LocationUtils.ILocationCallback() {
                    @Override
                    public void onGetLocationComplete(String province, String city) {
                        LOG.info(Module.APP, "onGetLocationComplete, province = %s, city = %s", province, city);
                        //定位完成后，取消超时任务
                        handler.removeCallbacksAndMessages(LocationJSInterface.this);
                        LocationJSMethod method = findLocationJSMethod();
                        if (method != null) {
                            method.onGetUserLocationCityCallback(province, city);
                        }
                    }
                });
            }
        });
    }

    /**
     * Created while the object is constructed, so it posts to the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();
    /**
     * Overwritten on each call. Runnables posted earlier stay queued under the same token.
     */
    private Runnable timeoutRunnable;
    private LocationJSMethod findLocationJSMethod() {
        LocationJSMethod jsMethod = findJSMethod(LocationJSMethod.class);
        if (jsMethod == null) {
            LOG.warning(Module.SHARE, "Can not find [LocationJSMethod]");
        } else {
            if (isWebViewDetached()) {
                LOG.warning(Module.APP, "WebView detached");
                jsMethod = null;
            }
        }
        return jsMethod;
    }
}
