/*
 * Asks the server for the unread notification count and broadcasts it as a MessageEvent on the
 * default EventBus. One eagerly created instance serves all callers. Each call sends its own
 * request and returns at once, and the count arrives later in the callback. Nothing is cached
 * here, and the event is posted non-sticky, so only subscribers registered at that moment receive
 * it.
 */
package cn.valvofen.android.msg;

import cn.valvofen.android.constant.AppConstant;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息管理类，查询未读消息数后发送 MessageEvent
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询未读消息数
     * POST /notification/getNotificationSummary
     */
    public void requestUnReadMsgCount() {
        // The POST body is an empty JSON string, and the flag names this request for the network
        // layer.
        new Net.Builder()
                .url(DomainManager.getApiUrl(AppConstant.MESSAGE_SUMMARY_PATH))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("getNotificationSummaryApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // An event is posted only when the transport succeeds, the server code is
                        // 0 and a body is present. Anything else is only logged, so subscribers
                        // keep whatever count they last saw.
                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            JSONObject jsonObject = JSON.parseObject(response.getRawString());
                            // A body without unReadCount gives 0 through getIntValue, and a body
                            // that parses to null also gives 0, so every posted event carries a
                            // number.
                            int unReadCount = jsonObject == null ? 0 : jsonObject.getIntValue("unReadCount");
                            LOG.info(Module.APP, "requestUnReadMsgCount success, unReadCount = %s", unReadCount);
                            EventBus.getDefault().post(new MessageEvent(unReadCount));
                        } else {
                            LOG.info(Module.APP, "requestUnReadMsgCount fail, errorMsg = %s", response.getErrorMsg());
                        }
                    }
                })
                .build()
                .sendRequest();
    }
}
