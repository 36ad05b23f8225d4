/*
 * Registers a node extension with order 3 that initializes DisplayUtils in the main process.
 * Whenever a granted-permission list includes WRITE_EXTERNAL_STORAGE, it also synchronizes the
 * device id through DevicesUtils.
 */
package cn.valvofen.extension.base;

import android.Manifest;
import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.utils.DisplayUtils;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.List;

@Order(value = 3)
@RouterService(interfaces = INodeExtension.class)
public class UtilNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        // 1. 初始化DisplayUtils
        DisplayUtils.init(application);
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Unlike onCreate, this hook has no main-process check, and all other granted permissions
        // are ignored.
        super.onPermissionGranted(permissions);

        // permissions must be non-null, since contains is called on it directly.
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 1. 同步设备ID
            DevicesUtils.synDeviceId(ContextFactory.getContext());
        }
    }
}
