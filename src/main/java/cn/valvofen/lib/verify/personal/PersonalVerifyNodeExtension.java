/*
 * Sets up the personal-verification module when the container creates it, and does so only on the
 * UI-thread call. It installs the ZIM face SDK, initializes the Alipay security SDK, configures
 * FaceRecognizeManager from an asset JSON file, and registers the JavaScript bridge classes for
 * WebViews. The RouterService annotation registers the class as an INodeExtension implementation.
 */
package cn.valvofen.lib.verify.personal;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.facerecognize.manager.FaceRecognizeManager;
import cn.valvofen.lib.facerecognize.model.FaceConfiguration;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.verify.personal.jsinterface.PersonalVerifyJSInterface;
import cn.valvofen.lib.verify.personal.jsmethod.PersonalVerifyJSMethod;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

        // Calls on other threads stop after the base setup, so SDK install, configuration and
        // WebView registration happen only on the UI-thread call.
        if (!isUIThread) {
            return;
        }

        // 人脸识别与安全组件初始化
        ZIMFacade.install(application);
        // Any init exception is rethrown unchecked, which aborts onCreate before the configuration
        // and JS registration below.
        try {
            APSecuritySdk.getInstance().init(application);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        LOG.info(Module.VERIFY_PERSONAL, "PersonalVerifyNode begin initialization");

        // 实名认证配置: 账号信息取自assets, 地址为API服务器上的路径
        JSONObject config = JSON.parseObject(FileUtils.getAssetString(application, "config_personal_verify.json"));
        // The config file supplies memberId, terminalId and license as they are; every other key
        // holds a path that getApiUrl expands into a full API URL.
        FaceRecognizeManager.getInstance().init(new FaceConfiguration.Builder()
                .memberId(config.getString("memberId"))
                .terminalId(config.getString("terminalId"))
                .license(config.getString("license"))
                .idVerifyServerBackUrl(DomainManager.getApiUrl(config.getString("idVerifyServerBackUrl")))
                .faceVerifyServerBackUrl(DomainManager.getApiUrl(config.getString("faceVerifyServerBackUrl")))
                .getBusinessIdUrl(DomainManager.getApiUrl(config.getString("getBusinessIdUrl")))
                .queryIdVerifyResultUrl(DomainManager.getApiUrl(config.getString("queryIdVerifyResultUrl")))
                .queryFaceVerifyResultUrl(DomainManager.getApiUrl(config.getString("queryFaceVerifyResultUrl")))
                .serviceProtocolUrl(DomainManager.getApiUrl(config.getString("serviceProtocolUrl")))
                .submitIdCardUrl(DomainManager.getApiUrl(config.getString("submitIdCardUrl")))
                .checkIdCardUrl(DomainManager.getApiUrl(config.getString("checkIdCardUrl")))
                .build());

        // The timer measures only the JS registration below, not the SDK or configuration setup
        // above.
        long start = System.currentTimeMillis();

        // Support for JSInterface
        WebViewComponents.addJSInterface("verify_personal", PersonalVerifyJSInterface.class);
        WebViewComponents.addJSMethod(PersonalVerifyJSMethod.class);

        LOG.info(Module.VERIFY_PERSONAL, "PersonalVerifyNode complete initialization, it takes [%s] MS", System.currentTimeMillis() - start);
    }
}
