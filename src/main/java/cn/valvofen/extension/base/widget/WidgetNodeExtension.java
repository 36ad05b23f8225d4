/*
 * When the application is created, and only in the main process, registers
 * DefaultNavigationViewFactory with NavigationBarComponent so navigation bars take its default
 * style and view; other processes return after the base onCreate without registering it.
 */
package cn.valvofen.extension.base.widget;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * widget库扩展初始化器
 *
 */

@RouterService(interfaces = INodeExtension.class)
public class WidgetNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        NavigationBarComponent.setViewFactory(new DefaultNavigationViewFactory());
    }
}
