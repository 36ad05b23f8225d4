/*
 * Wires the pay module into the app container. On main-process startup it reads the pay asset
 * config, gives PayManager a configuration with the WeChat app id and supported platforms,
 * installs BSPayProtocolFactory into PayComponent, and registers the "pay" JS interface and the JS
 * methods with the WebView. It also supplies a lifecycle callback: one second after the Activity
 * recorded by setStartPayActivity resumes, the callback asks PayManager to query the pay result,
 * and PayManager's guards decide whether a request is sent.
 */
package cn.valvofen.lib.pay;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.pay.valvofen.BSPayProtocolFactory;
import cn.valvofen.lib.pay.core.IPayProtocolFactory;
import cn.valvofen.lib.pay.jsinterface.PayJSInterface;
import cn.valvofen.lib.pay.jsmethod.PayJSMethod;
import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.PayAssetConfig;
import cn.valvofen.lib.pay.model.PayConfiguration;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付Node
 */
@RouterService(interfaces = INodeExtension.class)
public class PayNodeExtension extends SimpleNodeExtension {

    private static final String ASSET_CONFIG_PATH = "config_pay.json";

    private PayAssetConfig getPayAssetConfig() {
        // An empty string from the asset read skips parsing and is rejected below like an invalid
        // config.
        String jsonString = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
        PayAssetConfig payAssetConfig = null;
        if (StringUtils.isNotEmpty(jsonString)) {
            payAssetConfig = JsonUtil.parseObject(jsonString, PayAssetConfig.class);
        }

        // The exception is not caught in onCreate, so it propagates before PayManager or
        // PayComponent is set up.
        if (payAssetConfig == null || !payAssetConfig.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
        }
        return payAssetConfig;
    }

    /**
     * 发起支付的Activity弱引用
     */
    private static WeakReference<Activity> weakStartPayActivity = new WeakReference<>(null);

    /**
     * 设置发起支付的Activity
     *
     * @param startPayActivity
     */
    public static void setStartPayActivity(Activity startPayActivity) {
        // Only the latest pay's Activity is kept; the earlier one is dropped.
        weakStartPayActivity = new WeakReference<>(startPayActivity);
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        // Other processes get no pay setup, so PayComponent's factory and PayManager's
        // configuration stay unset there.
        if (!isMainProcess) {
            return;
        }
        LOG.info(Module.PAY, "PayNode begin initialization");
        long beginTime = System.currentTimeMillis();

        PayAssetConfig assetConfig = getPayAssetConfig();

        PayConfiguration configuration = new PayConfiguration();
        // Only the WeChat app id is taken from the asset; no other platform gets one here.
        configuration.setAppId(EnumPayPlatform.WECHAT, assetConfig.getAppId());
        configuration.setSupportPlatforms(assetConfig.getSupportPlatforms());
        PayManager.getInstance().init(configuration);

        // Must be set before any PayManager request, since every request asks PayComponent for its
        // factory.
        IPayProtocolFactory factory = new BSPayProtocolFactory();
        PayComponent.setProtocolFactory(factory);

        WebViewComponents.addJSInterface("pay", PayJSInterface.class);
        WebViewComponents.addJSMethod(PayJSMethod.class);

        long useTime = System.currentTimeMillis() - beginTime;
        LOG.info(Module.PAY, "PayNode complete initialization, it takes [%s] MS", useTime);
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        // Builds a fresh list holding one callback on each call.
        List<Application.ActivityLifecycleCallbacks> list = new ArrayList<>();
        list.add(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);

                // The initial reference holds null, so before any pay get() returns null and
                // nothing is scheduled.
                Activity startPayActivity = weakStartPayActivity.get();
                // Identity comparison: only the exact Activity instance that started the pay
                // triggers a query, not another instance of the same class.
                if (startPayActivity != null && startPayActivity == activity) {
                    // If the third-party callback reaches onPayComplete within this one-second
                    // delay, queryPayResult() finds its flag set and returns without a request.
                    ContextFactory.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PayManager.getInstance().queryPayResult();
                        }
                    }, 1000);
                }
            }
        });
        return list;
    }
}
