/*
 * Gives pages debug-only control over the runtime environment. isDebug reports whether EnvManager
 * says the environment is not release. setDomain opens a picker with two environments, and the
 * picker is refused in release. Picking one clears the auth cache and all key-value storage,
 * writes the chosen environment, finishes every activity and kills the process one second later.
 */
package cn.valvofen.lib.webview.core.jsinterface.debug;

import android.content.DialogInterface;
import android.os.Process;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.EnumEnvType;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

/**
 * 调试JavascriptInterface
 *
 */
public class DebugJSInterface extends SimpleJSInterface {
    /**
     * Returns without showing anything when EnvManager reports release. Otherwise the dialog is
     * built on the activity from getActivity.
     */
    private void selectEnv() {
        if (EnvManager.isRelease()) {
            LOG.warning(Module.WEBVIEW, "selectEnv failed, not debug env");
            return;
        }

        String[] envNames = new String[]{
            "测试环境",
            "互认CA测试环境",
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换环境【仅限开发使用】");
        builder.setItems(envNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item positions map to environments: 0 selects INNER and 1 selects DEV2. Any
                // other index does nothing.
                switch (which) {
                    case 0:
                        switchEnv(EnumEnvType.INNER);
                        break;
                    case 1:
                        switchEnv(EnumEnvType.DEV2);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    private void switchEnv(EnumEnvType type) {
        LOG.info(Module.WEBVIEW, "switch env, type: %s", type);
        ToastUtils.showRawToast(ContextFactory.getContext(), "正在切换环境...");

        // The auth cache and key-value storage are cleared before the new environment
        // configuration is written.
        AuthManager.clearCache();
        KVManager.clearAll();
        EnvManager.writeDebugEnvConfig(type);

        // All activities are finished first, and the kill is delayed by 1000 ms on the main
        // handler so the toast and the activity teardown can run before the process ends.
        AppManager.getAppManager().finishAllActivity();
        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());    //获取PID
                System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
            }
        }, 1000);
    }

    @JavascriptInterface
    public boolean isDebug() {
        boolean isRelease = EnvManager.isRelease();
        boolean isDebug = !isRelease;
        LOG.info(Module.WEBVIEW, "isDebug: [%s]", isDebug);
        return isDebug;
    }

    @JavascriptInterface
    public void setDebug(final boolean debug) {
        LOG.info(Module.WEBVIEW, "debug: [%s]", debug);

        execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void setDomain(String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);

        // The JSON argument is only logged and never read; every call opens the environment
        // picker.
        execute(new Runnable() {
            @Override
            public void run() {
                selectEnv();
            }
        });
    }
}
