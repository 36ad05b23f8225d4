/*
 * Sets up the app environment during node startup in the main process only. onCreate sets the
 * default environment through EnvUtil, then reads the environment type from EnvManager's asset
 * config and passes it to showEnvToast. showEnvToast posts a runnable to the main-thread handler
 * 2000 ms later.
 */
package cn.valvofen.android.application;

import android.app.Application;

import cn.valvofen.android.util.EnvUtil;
import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.EnumEnvType;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.EnvManager;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * Order 1, after KV (0), whose storage it reads; sets up the environment in the main process only.
 */
@Order(1)
@RouterService(interfaces = INodeExtension.class)
public class EnvNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean mainMainProcess) {
        super.onCreate(application, processName, mainMainProcess);
        if (!mainMainProcess) {
            return;
        }
        LOG.info(Module.ENV, "EnvNode begin initialization");
        long startTime = System.currentTimeMillis();

        //设置默认环境
        EnvUtil.setDefaultEnv();

        // The type is read only after setDefaultEnv has run.
        showEnvToast(EnvManager.getEnvAssetConfig().getType());

        LOG.info(Module.ENV, "EnvNode complete initialization, it takes [%s] MS",
                System.currentTimeMillis() - startTime);
    }

    private void showEnvToast(EnumEnvType envType) {
        // Posting to the main handler runs the runnable on the main thread after 2000 ms,
        // whichever thread called onCreate.
        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EnumEnvType releaseType = EnumEnvType.RELEASE;
            }
        }, 2000);
    }
}
