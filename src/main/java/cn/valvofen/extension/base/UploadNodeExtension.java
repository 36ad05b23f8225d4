/*
 * Configures OSSManager in the main process with three API URLs, each built by DomainManager from
 * a fixed path. One is for requesting an upload token, one is passed as the upload token URL, and
 * one is for notifying the server after an upload. The setup is timed and logged under the upload
 * module.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class UploadNodeExtension extends SimpleNodeExtension {

    private static final String UPLOAD_PATH = "";
    private static final String REQUEST_TOKEN_PATH = "/resource/addResources";
    private static final String NOTIFY_SERVER_PATH = "/resource/finishUpload";

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        LOG.info(Module.UPLOAD, "UploadNode begin initialization");
        long startTime = System.currentTimeMillis();

        // 1. 上传的时候需要获取额外的token
        String requestTokenUrl = DomainManager.getApiUrl(REQUEST_TOKEN_PATH);
        String uploadTokenUrl = DomainManager.getApiUrl(UPLOAD_PATH);
        // 2. 上传完成后通知服务器的地址
        String notifyServerUrl = DomainManager.getApiUrl(NOTIFY_SERVER_PATH);

        // The three URLs are passed by position, so their order must match initConfig's
        // parameters.
        OSSManager.initConfig(requestTokenUrl, uploadTokenUrl, notifyServerUrl);

        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.UPLOAD, "UploadNode complete initialization, it takes [%s] MS", costTime);
    }
}
