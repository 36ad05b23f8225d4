package cn.valvofen.android.jsinterface;

import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.valvofen.android.jsmethod.LocationJSMethod;
import cn.valvofen.android.model.RequestStorageCompleteEvent;
import cn.valvofen.lib.permission.LocationUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
        // The timeout is 60 * 1000 = 60000 ms, one minute.
        handler.postDelayed(timeoutRunnable, 60 * 1000);
        // Polls the flag every 100 ms on a background thread so the JS bridge call returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (receiveRequestStorageCompleteEvent) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //收到存储权限申请完成事件后，取消超时任务
                handler.removeCallbacks(timeoutRunnable);
                handleJsGetLocation();
            }
        }).start();
    }

    private void handleJsGetLocation() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("LocationJSInterface.getUserLocationCity")) {
                    return;
                }
                if (getActivity() == null) {
                    LOG.error("getUserLocationCity getActivity is null");
                    return;
                }
                LocationUtils.getLocation(getActivity(), new LocationUtils.ILocationCallback() {
                    @Override
                    public void onGetLocationComplete(String location, String city) {
                        LOG.info(Module.APP, "onGetLocationComplete, location = %s, city = %s", location, city);
                        LocationJSMethod method = findLocationJSMethod();
                        if (method != null) {
                            method.onGetUserLocationCityCallback(location, city);
                        }
                    }
                });
            }
        });
    }

    /**
     * A handler created without a Looper posts to the Looper of the thread that builds this
     * interface.
     */
    private Handler handler = new Handler();
    /**
     * Holds the timeout of the latest call. Each call replaces it.
     */
    private Runnable timeoutRunnable;
    /**
     * Set by the EventBus event and never reset here, so calls made after the first event stop
     * waiting at once.
     */
    boolean receiveRequestStorageCompleteEvent = false;

    @Override
    public void onControllerCreate(IController controller, Uri request, long currentTimeMillis) {
        super.onControllerCreate(controller, request, currentTimeMillis);
        //监听存储权限申请完成事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReceiveRequestStorageCompleteEvent(RequestStorageCompleteEvent event) {
        LOG.info(Module.APP, "Receive RequestStorageCompleteEvent, event: [%s]", event);
        receiveRequestStorageCompleteEvent = true;
    }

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
