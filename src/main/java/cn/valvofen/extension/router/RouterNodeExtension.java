/*
 * Sets up the router library when the application is created, in the main process only. It
 * installs an activity launcher, initialises the router with a root handler bound to the app
 * scheme and host, then installs a logger and turns router logging and debug mode off. onCreate
 * times these steps and logs the total.
 */
package cn.valvofen.extension.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.annotation.RouterService;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;
import com.sankuai.waimai.router.components.DefaultActivityLauncher;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 路由库扩展初始化器
 *
 */

@Order(2)
@RouterService(interfaces = INodeExtension.class)
public class RouterNodeExtension extends SimpleNodeExtension {

    // 初始路由框架
    private void initRouter(Application application) {
        // The default scheme and host come from RouterConstant, the same pair that
        // RouterUtil.getAppUri puts in front of route paths.
        RootUriHandler rootHandler =
                new DefaultRootUriHandler(application, RouterConstant.APP_SCHEMA, RouterConstant.APP_HOST);

        // Every routed request, whether it succeeds or fails, is reported through LOG under the
        // ROUTER module; a failure also reports its result code.
        rootHandler.setGlobalOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(final UriRequest request) {
                LOG.info(Module.ROUTER, "Route to request: [%s] successfully", request);
            }

            @Override
            public void onError(final UriRequest request, final int resultCode) {
                LOG.warning(Module.ROUTER, "Route to request: [%s] error, resultCode: [%s]", request, resultCode);
            }
        });
        Router.init(rootHandler);
    }

    // 非Activity上下文启动时添加NEW_TASK标记
    private void setActivityLauncher() {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from an application or
        // service context, so the flag is added there; Activity contexts keep the default task
        // behaviour.
        RouterComponents.setActivityLauncher(new DefaultActivityLauncher() {
            @Override
            protected int startActivityByDefault(final UriRequest request, final Context context, final Intent intent,
                    final Integer requestCode, final boolean major) {
                if (! (context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return super.startActivityByDefault(request, context, intent, requestCode, major);
            }
        });
    }

    // 设置日志输出状态
    private void setLogStatus() {
        Debugger.setLogger(new DefaultLogger() {
            @Override
            protected void handleError(Throwable e) {
                // The default error handling still runs first, and the error is then also written
                // to the app log with the ROUTER module.
                super.handleError(e);
                LOG.error(Module.ROUTER, e, "Router error");
            }
        });
        // Router log output and debug mode are both hard-wired off here, whatever the build.
        Debugger.setEnableLog(false);
        Debugger.setEnableDebug(false);
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        LOG.info(Module.ROUTER, "RouterNode begin initialization");
        long startTime = System.currentTimeMillis();
        // The launcher is installed before Router.init, so the very first routed request already
        // uses the launcher that adds NEW_TASK.
        setActivityLauncher();
        initRouter(application);
        setLogStatus();
        LOG.info(Module.ROUTER, "RouterNode complete initialization, it takes [%s] MS", String.valueOf(System.currentTimeMillis()
                - startTime));
    }
}
