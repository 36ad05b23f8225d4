/*
 * Push SDK callbacks for the app. On registration it uploads the new push token to the server, and
 * when a push is opened it shows the page named by the message's url extra. Both handlers return
 * without waiting. The token upload's outcome is only logged under Module.PUSH, and this class
 * sends the token again only when onRegisterSuccess runs again.
 */
package cn.valvofen.android.push;

import cn.valvofen.android.constant.AppConstant;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.push.model.PushMessage;
import cn.valvofen.lib.push.receiver.IPushReceiver;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;

import java.util.HashMap;
import java.util.Map;

/**
 * App的推送回调：注册成功后上报推送token，点击推送打开其页面
 */
public class AppPushReceiver implements IPushReceiver {

    @Override
    public void onRegisterSuccess(String regId) {
        Map<String, String> map = new HashMap<>();
        // The request body is a one-key JSON object whose pushToken holds regId.
        map.put("pushToken", regId);
        new Net.Builder()
                .url(DomainManager.getApiUrl(AppConstant.PATH_UPDATE_NOTIFY_TOKEN))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(map)))
                .requestFlag("updatePushTokenApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Success needs both a transport success and server code 0, and either
                        // result is only logged.
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            LOG.info(Module.PUSH, "updatePushToken success");
                        } else {
                            LOG.info(Module.PUSH, "updatePushToken fail, errorMsg = %s", response.getErrorMsg());
                        }
                    }
                }).build().sendRequest();
    }

    /**
     * 推送的附加属性url为要打开的页面
     */
    @Override
    public void onReceivePush(PushMessage pushMessage) {
        // The url extra may be absent, and a null or empty value then skips opening a page below.
        String url = pushMessage.getExtraMap().get("url");
        LOG.info(Module.PUSH, "onReceivePush, url = %s", url);
        if (StringUtils.isNotEmpty(url)) {
            // Opens the URL as a new page of the web view component, using the context
            // ContextFactory returns.
            WebViewComponents.getWebPageManager().newPage(ContextFactory.getContext(), url);
        }
    }
}
