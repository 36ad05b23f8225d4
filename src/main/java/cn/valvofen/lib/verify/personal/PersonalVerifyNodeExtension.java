package cn.valvofen.lib.verify.personal;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.verify.personal.jsinterface.PersonalVerifyJSInterface;
import cn.valvofen.lib.verify.personal.jsmethod.PersonalVerifyJSMethod;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.face.api.ZIMFacade;
import com.sankuai.waimai.router.annotation.RouterService;

/**
 * <p>
 * 个人实名认证和人脸识别 Node 扩展
 * </p>
 */
@RouterService(interfaces = {INodeExtension.class})
public class PersonalVerifyNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isUIThread) {
        super.onCreate(application, processName, isUIThread);

        // Only the UI-thread call initializes the SDKs and registers the JS bridges. Other
        // processes return after the base setup.
        if (!isUIThread) {
            return;
        }

        // 人脸识别与安全组件初始化
        ZIMFacade.install(application);
        // An SDK init failure is rethrown unchecked, so startup stops instead of running without
        // the security component.
        try {
            APSecuritySdk.getInstance().init(application);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        LOG.info(Module.VERIFY_PERSONAL, "PersonalVerifyNode begin initialization");

        // The timing covers only the JS registration, not the SDK initialization above.
        long start = System.currentTimeMillis();

        // Support for JSInterface
        WebViewComponents.addJSInterface("verify_personal", PersonalVerifyJSInterface.class);
        WebViewComponents.addJSMethod(PersonalVerifyJSMethod.class);

        LOG.info(Module.VERIFY_PERSONAL, "PersonalVerifyNode complete initialization, it takes [%s] MS", System.currentTimeMillis() - start);
    }
}
