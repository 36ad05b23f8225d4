/*
 * Registers a node extension with order 1 that installs MultiDex as soon as the application's base
 * context is attached, and logs how long the install took. It has no main-process check, so it
 * runs in every process.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import androidx.multidex.MultiDex;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.sankuai.waimai.router.annotation.RouterService;

@Order(value = 1)
@RouterService(interfaces = INodeExtension.class)
public class DexNodeExtension extends SimpleNodeExtension {

    @Override
    public void onBaseContextAttached(Application application) {
        // This hook fires before onCreate, so the secondary dex files are in place before any
        // extension's onCreate work.
        super.onBaseContextAttached(application);

        LOG.info(Module.DEX, "DexNode onBaseContextAttached begin");
        long startTime = System.currentTimeMillis();

        // 1. 完成MultiDex的注入
        MultiDex.install(application);

        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.DEX, "DexNode onBaseContextAttached end, it takes [%s] MS", costTime);
    }
}
