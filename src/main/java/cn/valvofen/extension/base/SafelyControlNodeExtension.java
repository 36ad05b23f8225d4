/*
 * Checks the app's signing signature against a value from a bundled asset file. onCreate in the
 * main process loads config_safe_control.json into a field, and a lifecycle callback compares the
 * device-reported signature each time an activity is created. On a mismatch it logs the signature,
 * shows a toast asking the user to reinstall from the official channel, and finishes all
 * activities through AppManager. Loading throws when the asset is empty, parses to null or fails
 * validation.
 */
package cn.valvofen.extension.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.extension.base.model.SafeControlAssetConfig;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

@RouterService(interfaces = INodeExtension.class)
public class SafelyControlNodeExtension extends SimpleNodeExtension {

    /**
     * Set only by onCreate in the main process; the callback reads it, so it must be set before
     * any activity is created.
     */
    private SafeControlAssetConfig assetConfig;

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        // 获取安全配置
        LOG.info(Module.SAFELY_CONTROL, "SafelyControlNodeExtension begin initialization");
        long startTime = System.currentTimeMillis();
        assetConfig = getSafeControlAssetConfig();
        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.SAFELY_CONTROL, "SafelyControlNodeExtension complete initialization, it takes [%s] MS", costTime);
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

        callbacks.add(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);

                String signValue = DevicesUtils.getSign(ContextFactory.getContext());
                // The config value is the receiver of equals, so a null or differing signValue
                // counts as a mismatch.
                if (!assetConfig.getSignatureValue().equals(signValue)) {
                    LOG.warning(Module.SAFELY_CONTROL, "signValue: [%s]", signValue);
                    ToastUtils.showRawToast(activity, "App被非法修改，请从官网渠道重新下载");
                    AppManager.getAppManager().finishAllActivity();
                }
            }
        });

        return callbacks;
    }

    /**
     * Follows the same loading steps as the analytics config. An empty asset string or a null
     * parse result counts as missing, and both missing and invalid configs throw
     * IllegalArgumentException.
     */
    private SafeControlAssetConfig getSafeControlAssetConfig() {
        SafeControlAssetConfig assetConfig;
        final String filePath = "config_safe_control.json";
        String jsonString = FileUtils.getAssetString(ContextFactory.getContext(), filePath);

        if (StringUtils.isNotEmpty(jsonString)) {
            assetConfig = JsonUtil.parseObject(jsonString, SafeControlAssetConfig.class);
        } else {
            assetConfig = null;
        }
        if (assetConfig == null || !assetConfig.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", filePath));
        }
        return assetConfig;
    }
}
