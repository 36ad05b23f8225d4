/*
 * Requests a readable access URL for a stored file from the resource API and hands the result back
 * asynchronously. A single shared instance builds a JSON POST whose body wraps the file name and
 * sends it through the Net builder. The completion handler parses the response body for an
 * accessUrl field. It then calls the caller's callback with the file name that was actually sent
 * and either that URL or null, so callers must treat a null or empty URL as failure.
 */
package cn.valvofen.lib.resource;

import android.net.Uri;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.resource.model.RequestReadAuthParameter;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ResourceManager {
    private ResourceManager() {
    }

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 请求读权限
     */
    private static final String requestReadAuthorizationPath = "/resource/getPrivateAccessUrl";
    private Net requestReadAuthApi;

    /**
     * 请求资源读权限，获取文件的访问URL
     *
     * @param fileName 文件名
     * @param callback 请求资源读权限回调函数
     */
    public void requestReadAuth(String fileName, final IResourceCallback callback) {
        if (StringUtils.isNotEmpty(fileName) && fileName.startsWith("http")) {
            fileName = Uri.parse(fileName).getPath();
        }

        LOG.info(Module.RESOURCE, "Start request read auth, fileName: [%s]", fileName);

        String json = JsonUtil.toJSONString(new RequestReadAuthParameter(fileName));
        // A final copy is needed because fileName may be reassigned above, and the anonymous
        // callback can only capture effectively final locals.
        final String fileNameTemp = fileName;
        Net.Builder netBuilder = new Net.Builder()
                .url(DomainManager.getApiUrl(requestReadAuthorizationPath))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, json))
                .requestFlag("requestReadAuthApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {

                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        String accessUrl = null;
                        // Only a transport success with server error code 0 is parsed; any other
                        // outcome leaves accessUrl null for the callback.
                        if (response.isSuccess() && response.getServerErrorCode() == 0L) {
                            // Malformed JSON is caught here so that the callback below still runs,
                            // with a null URL.
                            try {
                                JSONObject jsonObject = JSON.parseObject(response.getRawString());
                                if (jsonObject != null) {
                                    accessUrl = jsonObject.getString("accessUrl");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (StringUtils.isNotEmpty(accessUrl)) {
                            LOG.info(Module.RESOURCE, "Request read auth success, fileName: [%s], accessUrl: [%s]", fileNameTemp, accessUrl);
                        } else {
                            LOG.warning(Module.RESOURCE, "Request read auth failed, fileName: [%s], accessUrl: [%s]", fileNameTemp, accessUrl);
                        }

                        callback.onRequestReadAuthCompleted(fileNameTemp, accessUrl);
                    }
                });

        // The built request is kept in a field, so each new call replaces the reference to the
        // previous request.
        this.requestReadAuthApi = netBuilder.build();
        this.requestReadAuthApi.sendRequest();
    }
}
