/*
 * Registers a node extension that, after the superclass onCreate, compares the current process
 * name with the package name followed by ':leakcanary' and returns early on a match. It runs in
 * every process, main or not.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.text.StringUtils;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class LeakcanaryNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        String leakcanaryProcessName = StringUtils.append(application.getPackageName(), ":leakcanary");
        // processName must be non-null, because equals is called on it directly.
        if (processName.equals(leakcanaryProcessName)) {
            return;
        }
    }
}
