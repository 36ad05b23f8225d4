/*
 * Sets up the contacts bridge when the app starts. @RouterService declares this class as an
 * INodeExtension implementation, so onCreate runs at startup. In the main process only, it
 * registers ContactJSInterface under "contacts" and ContactJSMethod, then logs how long
 * registration took in milliseconds.
 */
package cn.valvofen.lib.contacts;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.contacts.jsinterface.ContactJSInterface;
import cn.valvofen.lib.contacts.jsmethod.ContactJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class ContactsNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application app, String processName, boolean isMainProcess) {
        super.onCreate(app, processName, isMainProcess);
        // Other processes return here, so pages in them get no contacts bridge from this class.
        if (!isMainProcess) {
            return;
        }
        Module module = Module.CONTACTS;
        LOG.info(module, "ContactsNode begin initialization");
        long startTime = System.currentTimeMillis();
		
		// 注册 JS 方法和接口
        WebViewComponents.addJSInterface("contacts", ContactJSInterface.class);
        WebViewComponents.addJSMethod(ContactJSMethod.class);
        LOG.info(module, "ContactsNode complete initialization, it takes [%s] MS",
                String.valueOf(System.currentTimeMillis() - startTime));
    }
}
