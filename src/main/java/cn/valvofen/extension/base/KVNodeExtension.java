/*
 * Registers a node extension with order 0, the lowest order value among these extensions, that
 * initializes KVManager with the application in the main process and does nothing in other
 * processes.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.io.KVManager;

import com.sankuai.waimai.router.annotation.RouterService;

@Order(value = 0)
@RouterService(interfaces = INodeExtension.class)
public class KVNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        // 1. KV初始化
        KVManager.initialize(application);
    }
}
