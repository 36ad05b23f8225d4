/*
 * When the host creates this node in the main process, it registers the photo JavaScript bridge
 * with the web view components. PhotoJSInterface is exposed under the name "appPhoto" and
 * PhotoJSMethod is added as well. The RouterService annotation registers the class as an
 * INodeExtension, and the setup time is logged in milliseconds. Other processes run only the base
 * onCreate.
 */
package cn.valvofen.lib.photo;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.photo.jsinterface.PhotoJSInterface;
import cn.valvofen.lib.photo.jsmethod.PhotoJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class PhotoNodeExtension extends SimpleNodeExtension {
    @Override
    public void onCreate(Application application, String hostId, boolean isMainProcess) {
        super.onCreate(application, hostId, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        LOG.info(Module.PHOTO, "PhotoNode begin initialization");
        long startTime = System.currentTimeMillis();
        WebViewComponents.addJSInterface("appPhoto", PhotoJSInterface.class);
        WebViewComponents.addJSMethod(PhotoJSMethod.class);
        long takeTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.PHOTO, "PhotoNode complete initialization, it takes [%s] MS", takeTime);
    }
}
