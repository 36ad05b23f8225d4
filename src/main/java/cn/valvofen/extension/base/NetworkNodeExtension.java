/*
 * Sets up the shared network layer in the main process. The Net builder is initialized with one
 * header interceptor, which supplies basic headers plus a token when one exists. A validator is
 * registered that reclassifies each response by the server's errorCode and errorDesc headers. A
 * positive errorCode turns a response into a failure with a URL-decoded message, and the
 * login-expired code opens the login page for foreground requests. A helper reads the analytics
 * asset config so the device id and channel can be posted to the server.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.network.net.NetComponent;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetValidator;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.interceptor.IHeaderInterceptor;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.net.HeaderUtil;
import cn.valvofen.lib.util.number.NumberUtils;
import cn.valvofen.lib.util.system.UniqueDeviceIdUtil;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.valvofen.ebidsunlibrary.analytics.AnalyticsAssetConfig;
import com.sankuai.waimai.router.annotation.RouterService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order 4 is the highest order value among these extensions.
 */
@Order(value = 4)
@RouterService(interfaces = INodeExtension.class)
public class NetworkNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }

        // 1. 进行网络库的构建器初始化
        List<IHeaderInterceptor> headerInterceptors = new ArrayList<>();
        headerInterceptors.add(new DefaultHeaderInterceptor());
        Net.Builder.initialize(application, headerInterceptors);

        // 2. 进行网络请求验证器的添加
        NetComponent.addValidator(new ApiValidator());
    }

    /**
     * Builds extra headers by starting from HeaderUtil's basic headers for the app context and
     * adding a 'token' header only when AuthManager returns a non-empty token; with no token, only
     * the basic headers come back.
     */
    private static class DefaultHeaderInterceptor implements IHeaderInterceptor {
        @Override
        public Map<String, String> appendExtraHeaders() {
            // The returned map is changed with put, so getBasicHeaders must return a mutable map.
            Map<String, String> headers = HeaderUtil.getBasicHeaders(ContextFactory.getContext());
            String token = AuthManager.getToken();
            if (StringUtils.isNotEmpty(token)) {
                headers.put("token", token);
            }
            return headers;
        }
    }

    /**
     * Request parameters always pass, while each response is reclassified from its errorCode and
     * errorDesc headers.
     */
    private static class ApiValidator implements NetValidator {

        //登录状态失效
        private static final long ERROR_LOGIN = 244813136873L;

        @Override
        public NetResponse isCorrectWithParamsDataRunOnMainThread(Net net, Map<String, String> params) {
            // 请求参数不做校验，直接返回Success
            return new NetResponse(NetErrorType.Success);
        }

        @Override
        public NetResponse isCorrectWithCallBackDataRunOnWorkThread(Net net, NetResponse response) {
            String errorCodeStr = response.getHeader("errorCode");
            // A missing or empty header gives 0, otherwise NumberUtils.toLong parses it; negative
            // values are then clamped to 0, e.g. '-5' becomes 0 while '1001' stays 1001.
            long errorCode = StringUtils.isNotEmpty(errorCodeStr) ? NumberUtils.toLong(errorCodeStr) : 0;
            errorCode = errorCode > 0 ? errorCode : 0;
            response.setServerErrorCode(errorCode);

            // 对服务器返回数据，进行错误码的重新处理和分类
            if (response.getErrorType() == NetErrorType.Success && errorCode == 0) {
                response.setErrorType(NetErrorType.Success);
            } else {
                response.setErrorType(NetErrorType.Fail);
                String errorMsg = response.getHeader("errorDesc");
                if (StringUtils.isNotEmpty(errorMsg)) {
                    try {
                        // The header is URL-decoded as UTF-8; if decoding throws, the raw header
                        // value is kept as the message.
                        errorMsg = URLDecoder.decode(errorMsg, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                response.setErrorMsg(errorMsg);
                // A failure whose message is exactly 'success' gets an empty message instead, so
                // the word is not shown as error text.
                if ("success".equals(response.getErrorMsg())) {
                    response.setErrorMsg("");
                }
            }

            // 判断登录异常
            if (!net.isBackground() && errorCode == ERROR_LOGIN) {
                WebViewComponents.getWebPageManager().gotoLoginPage(null, null);
            }
            return response;
        }
    }

    /**
     * Reads config_analytics.json from the app assets and parses it into AnalyticsAssetConfig. An
     * empty file, a null parse result or a config failing isValid all end in
     * IllegalArgumentException, so callers never receive null.
     */
    private static AnalyticsAssetConfig getAnalyticsAssetConfig() {
        AnalyticsAssetConfig assetConfig;
        final String filePath = "config_analytics.json";
        String jsonString = FileUtils.getAssetString(ContextFactory.getContext(), filePath);

        if (StringUtils.isNotEmpty(jsonString)) {
            assetConfig = JsonUtil.parseObject(jsonString, AnalyticsAssetConfig.class);
        } else {
            assetConfig = null;
        }
        if (assetConfig == null || !assetConfig.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", filePath));
        }
        return assetConfig;
    }

    /**
     * Posts the device id and the analytics channel id as JSON to /user/saveEquipmentId and only
     * logs the outcome; it throws before sending if the analytics asset config is missing or
     * invalid.
     */
    private void notifyServerUniqueDeviceId() {
        final String deviceId = UniqueDeviceIdUtil.getDeviceId(ContextFactory.getContext());
        LOG.info(Module.APP, "notifyServerUniqueDeviceId deviceId= %s", deviceId);

        AnalyticsAssetConfig config = getAnalyticsAssetConfig();
        Map<String, String> map = new HashMap<>();
        map.put("downloadChannel", config.getChannelId());
        map.put("equipmentId", deviceId);
        String json = JsonUtil.toJSONString(map);

        String url = DomainManager.getApiUrl("/user/saveEquipmentId");
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, json))
                .requestFlag("notifyDeviceIdApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        // Success is logged only when the transport succeeded, the server code is
                        // 0 and the body is non-empty; anything else logs the error message.
                        if (response.isSuccess() && response.getServerErrorCode() == 0 &&
                                StringUtils.isNotEmpty(response.getRawString())) {
                            LOG.info(Module.APP, "notifyServerUniqueDeviceId success, response = %s", response.getRawString());
                        } else {
                            LOG.info(Module.APP, "notifyServerUniqueDeviceId fail, errorMsg = %s", response.getErrorMsg());
                        }
                    }
                })
                .build();
        net.sendRequest();
    }

}
