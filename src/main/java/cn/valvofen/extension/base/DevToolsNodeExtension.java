/*
 * Registers, via the router's service annotation, a node extension with order 1 whose onCreate, in
 * the main process only, logs a start message and then a completion message with the elapsed
 * milliseconds under the upload log module.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.sankuai.waimai.router.annotation.RouterService;

@Order(value = 1)
@RouterService(interfaces = INodeExtension.class)
public class DevToolsNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        LOG.info(Module.UPLOAD, "DevToolsNodeExtension begin initialization");
        long startTime = System.currentTimeMillis();

        // No work runs between the two timestamps, so the logged cost covers only the gap between
        // two clock reads.
        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.UPLOAD, "DevToolsNodeExtension complete initialization, it takes [%s] MS", costTime);
    }
}
