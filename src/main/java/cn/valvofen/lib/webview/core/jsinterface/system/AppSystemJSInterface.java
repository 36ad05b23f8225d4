/*
 * Exposes app and system functions to page scripts. Version, platform, network state and the
 * device-info JSON are returned synchronously. Permission checks, clipboard, dialing and the
 * settings screen are queued through execute. Cache clearing reports back through a callback.
 * Results for the asynchronous operations return to the page through the registered
 * AppSystemJSMethod. findAppSystemJSMethod hides that method once the WebView is detached, so
 * nothing is delivered to a detached page.
 */
package cn.valvofen.lib.webview.core.jsinterface.system;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.event.ReloadWebViewEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.net.NetUtil;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.system.OSUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.jsmethod.AppSystemJSMethod;
import cn.valvofen.lib.webview.core.util.ClearAppCacheHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * APP系统相关接口
 */
public class AppSystemJSInterface extends SimpleJSInterface {

    /**
     * 查找APP系统相关JS方法
     *
     * @return APP系统相关JS方法
     */
    private AppSystemJSMethod findAppSystemJSMethod() {
        // This returns null in two cases: when no AppSystemJSMethod is registered, and when one
        // exists but the WebView is detached. Callers therefore need only a single null check.
        AppSystemJSMethod appSystemJSMethod = findJSMethod(AppSystemJSMethod.class);
        if (appSystemJSMethod != null) {
            if (isWebViewDetached()) {
                LOG.warning(Module.CALENDAR, "WebView detached");
                return null;
            }

        } else {
            LOG.warning(Module.CALENDAR, "Can not find [AppSystemJSMethod]");
        }
        return appSystemJSMethod;
    }


    private boolean isNeedCheckStorage() {
        boolean isNeed = true;
        String appConfig = ConfigManager.getInstance().getConfigString("app/main.config");
        if (StringUtils.isNotEmpty(appConfig)) {
            try {
                JSONObject config = JSON.parseObject(appConfig);
                if (config != null) {
                    isNeed = config.getBooleanValue("needCheckStorage");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNeed;
    }


    /**
     * 检查存储权限，直接回调已授权
     */
    @JavascriptInterface
    public void checkStoragePermission() {
        LOG.info(Module.APP, "checkStoragePermission");
        execute(new Runnable() {
            @Override
            public void run() {
                // If the gate rejects the call under this key, the page gets no callback at all,
                // not even a negative one.
                if (!canPerformClickAction("AppSystemJSInterface.checkStoragePermission")) {
                    return;
                }
                final AppSystemJSMethod appSystemJSMethod = findAppSystemJSMethod();
                if (appSystemJSMethod == null) {
                    return;
                }
                // No system permission is queried here. Once the gate and the lookup both pass,
                // the page always receives true.
                appSystemJSMethod.onCheckStoragePermissionCompleted(true);
            }
        });
    }

    /**
     * 清理app缓存
     */
    @JavascriptInterface
    public void clearAppCache() {
        // The helper is started directly with the application context rather than through execute.
        // Results arrive in the callback below.
        ClearAppCacheHelper.clearAppCache(ContextFactory.getContext(), new ClearAppCacheHelper.Callback() {
            @Override
            public void clearAppCacheCompleted(boolean success, String message) {
                if (success) {
                    // A successful clear first posts a reload event with an empty string argument,
                    // and only then notifies the page. A failure only notifies the page.
                    EventBus.getDefault().post(new ReloadWebViewEvent(""));
                }
                // The method is looked up at completion time, so if the WebView has detached by
                // then, the result is silently dropped.
                final AppSystemJSMethod appSystemJSMethod = findAppSystemJSMethod();
                if (appSystemJSMethod != null) appSystemJSMethod.onClearAppCacheCompleted(success, message);
            }
        });
    }

    /**
     * 将文本复制到剪贴板
     *
     * @param text 文本
     */
    @JavascriptInterface
    public void copyToClipboard(final String text) {
        LOG.info(Module.WEBVIEW, "text: [%s]", text);
        execute(new Runnable() {
            @Override
            public void run() {
                // This uses the application context from ContextFactory, so copying does not
                // depend on a controller or activity being present.
                DevicesUtils.copy2Clipboard(ContextFactory.getContext(), text);
            }
        });
    }

    /**
     * 拨打电话
     *
     * @param uri 电话号码
     */
    @JavascriptInterface
    public void dial(final String uri) {
        LOG.info(Module.WEBVIEW, "uri: [%s]", uri);
        execute(new Runnable() {
            @Override
            public void run() {
                IntentUtils.dial(uri, ContextFactory.getContext());
            }
        });
    }

    /**
     * The activity is resolved through the current controller. The result is null when there is no
     * controller or the controller has no activity, so callers such as gotoPermissionSetting must
     * null-check it.
     */
    @Override
    public FragmentActivity getActivity() {
        IController controller = getController();
        if (null != controller) {
            return controller.getActivity();
        }
        return null;
    }

    /**
     * 获取APP版本号
     *
     * @return APP版本号
     */
    @JavascriptInterface
    public String getAppVersion() {
        String versionName = DevicesUtils.getAppVersionName(ContextFactory.getContext());
        LOG.info(Module.WEBVIEW, "versionName: [%s]", versionName);
        return versionName;
    }

    /**
     * 获取手机平台类型
     *
     * @return 手机平台类型, 1: Android
     */
    @JavascriptInterface
    public int getPlatformType() {
        LOG.info(Module.WEBVIEW, "");
        // The value is a fixed constant; per the documented contract, 1 means Android.
        return 1;
    }


    @JavascriptInterface
    public String getSystemAppInfo() {
        LOG.info(Module.WEBVIEW, "getSystemAppInfo");
        final Context context = ContextFactory.getContext();

        // The keys use the same X- header-style names throughout. Because a HashMap is used, the
        // key order in the resulting JSON is not fixed.
        Map<String, String> info = new HashMap<>();
        info.put("X-Platform", "android");
        info.put("X-Version", DevicesUtils.getAppVersionName(context));
        info.put("X-SystemVersion", DevicesUtils.getSystemVersion());
        info.put("X-SystemModel", android.os.Build.MODEL);
        info.put("X-SystemBrand", android.os.Build.BRAND);
        //X-DeviceId
        String uuid = DevicesUtils.getUuid(context);
        // A blank identifier, for example "  ", is replaced by an empty string. This means
        // X-DeviceId is always present in the output.
        if (StringUtils.isNotBlank(uuid)) {
            info.put("X-DeviceId", uuid);
        } else {
            info.put("X-DeviceId", "");
        }
        String jsonString = JsonUtil.toJSONString(info);
        LOG.info(Module.WEBVIEW, "getSystemAppInfo info jsonString=[%s]", jsonString);
        return jsonString;
    }


    /**
     * 打开APP的权限设置界面
     */
    @JavascriptInterface
    public void gotoPermissionSetting() {
        LOG.info(Module.WEBVIEW, "");
        execute(new Runnable() {
            @Override
            public void run() {
                // The overridden getActivity is called when the runnable runs, so it reflects the
                // controller at execution time, not at call time.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OSUtils.openPermissionSetting(activity);
                } else {
                    LOG.warning(Module.WEBVIEW, "activity is null");
                }
            }
        });
    }

    /**
     * 网络是否可用
     *
     * @return 1: 网络可用，0: 网络不可用
     */
    @JavascriptInterface
    public int isNetAvailable() {
        boolean isAvailable = NetUtil.isAvailable(ContextFactory.getContext());
        // The boolean is mapped to 1 or 0, matching the documented integer contract for scripts.
        int result = isAvailable ? 1 : 0;
        LOG.info(Module.WEBVIEW, "isNetAvailable: [%s]", result);
        return result;
    }
}
