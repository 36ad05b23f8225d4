/*
 * Asks the server for a trade channel uuid over HTTP POST and keeps polling until a non-empty uuid
 * comes back, reporting the result through the IChannelCallback given at construction. It can also
 * send a close request for a uuid, whose outcome is only logged. Polling runs at two levels: the
 * network retry rule sleeps and retries inside one request, and the completion handler then
 * schedules a fresh getChannelUuid call through a Handler. Each fresh call first checks
 * callback.canContinue(), so returning false there is what stops the loop when neither a uuid nor
 * a failure arrives.
 */
package cn.valvofen.biz.transaction.channel;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.biz.transaction.model.CloseChannelParameter;
import cn.valvofen.biz.transaction.model.EnumSignType;
import cn.valvofen.biz.transaction.model.GetChannelUuidParameter;
import cn.valvofen.biz.transaction.model.GetChannelUuidResponse;
import cn.valvofen.biz.transaction.util.TransactionUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.util.concurrent.TimeUnit;

import static cn.valvofen.biz.transaction.constant.TransactionConstant.CLOSE_CHANNEL_PATH;
import static cn.valvofen.biz.transaction.constant.TransactionConstant.GET_CHANNEL_UUID_PATH;

/**
 * 通道管理
 */
public class ChannelManager {

    /**
     * 回调
     */
    private IChannelCallback callback;

    /**
     * 构造
     *
     * @param callback 回调
     */
    public ChannelManager(IChannelCallback callback) {
        // The callback may be null: getChannelUuid then returns at once without sending anything,
        // while closeChannel never uses the callback.
        this.callback = callback;
    }

    /**
     * 关闭通道接口
     */
    private Net closeChannelApi;

    /**
     * 关闭交易通道
     *
     * @param uuid uuid
     */
    public void closeChannel(final String uuid) {
        LOG.info(Module.TRANSACTION, "Start close channel, uuid: [%s]", uuid);
        CloseChannelParameter parameter = new CloseChannelParameter(uuid);
        String requestBody = JsonUtil.toJSONString(parameter);
        // Each call replaces the Net object held in closeChannelApi, so only the latest close
        // request is referenced; the caller is never told the outcome.
        closeChannelApi = new Net.Builder()
                .url(DomainManager.getApiUrl(CLOSE_CHANNEL_PATH))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
                .requestFlag("closeChannelApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Success needs both a successful response and server error code 0; any
                        // other case logs the error text, or "未知错误" when that text is empty.
                        if (true == response.isSuccess() && 0 == response.getServerErrorCode()) {
                            LOG.info(Module.TRANSACTION, "Close channel success, uuid: [%s]", uuid);
                        } else {
                            String errorMsg = response.getErrorMsg();
                            String failMsg = String.format("关闭交易通道失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                            LOG.warning(Module.TRANSACTION, "Close channel failed, uuid: [%s], errorMsg: [%s]", uuid, failMsg);
                        }
                    }
                }).build();
        closeChannelApi.sendRequest();
    }

    /**
     * 获取通道接口
     */
    private Net getChannelUuidApi;

    /**
     * 获取通道
     *
     * @param companyId   外部企业id
     * @param qrCode      二维码
     * @param channelType 通道类型
     */
    public void getChannelUuid(String companyId, String qrCode, Integer channelType) {
        // The Integer is unboxed to call the int overload, so passing a null channelType throws
        // NullPointerException; the sign type is passed as null.
        getChannelUuid(companyId, qrCode, channelType, null);
    }

    /**
     * 获取通道
     *
     * @param companyId   外部企业id
     * @param qrCode      二维码
     * @param channelType 通道类型
     * @param signType    签名类型
     */
    public void getChannelUuid(final String companyId, final String qrCode, final int channelType, final EnumSignType signType) {
        // This check runs on every attempt, including those the handler schedules, so
        // canContinue() returning false ends polling silently, with no callback invoked.
        if (null == callback || false == callback.canContinue()) {
            return;
        }
        LOG.info(Module.TRANSACTION, "Start get uuid, companyId: [%s], qrCode: [%s], channelType: [%s]", companyId, qrCode, channelType);

        // The parameter is kept final because the completion handler needs it to log and to
        // rebuild the request for the next poll.
        final GetChannelUuidParameter parameter = new GetChannelUuidParameter(companyId, qrCode, channelType, signType);
        String requestBody = JsonUtil.toJSONString(parameter);
        getChannelUuidApi = new Net.Builder()
                .url(DomainManager.getApiUrl(GET_CHANNEL_UUID_PATH))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBody))
                .requestFlag("getChannelUuidApi")
                .retryCount(3)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse response) {
                        // Retry is declined only when the body parses to a non-empty uuid;
                        // otherwise this thread sleeps for the polling interval before asking Net
                        // to retry, e.g. an interval of 2.0 seconds sleeps 2000 ms, with
                        // retryCount(3) set on the builder.
                        boolean needRetry = true;
                        GetChannelUuidResponse uUIDResponse = ChannelManager.this.parseUUID(response);
                        if (null != uUIDResponse && StringUtils.isNotEmpty(uUIDResponse.getUuid())) {
                            needRetry = false;
                        } else {
                            float pollingInterval = TransactionUtil.getPollingInterval();
                            try {
                                TimeUnit.MILLISECONDS.sleep((long) (pollingInterval * 1000));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restores the interrupt flag cleared by the caught exception; the
                                // method still returns true, so the retry is still requested.
                                Thread.currentThread().interrupt();
                            }
                        }
                        return needRetry;
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        handleGetChannelUuidResponse(response, parameter);
                    }
                }).build();
        getChannelUuidApi.sendRequest();
    }

    private void handleGetChannelUuidResponse(NetResponse response, GetChannelUuidParameter parameter) {
        // A transport failure or non-zero server code is final: the callback gets a null uuid with
        // both flags false, and no further poll is scheduled.
        if (false == response.isSuccess() || 0 != response.getServerErrorCode()) {
            String errorMsg = response.getErrorMsg();
            String failMsg = String.format("获取UUID失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
            LOG.warning(Module.TRANSACTION, "Get uuid fail, companyId: [%s], qrCode: [%s], channelType: [%s], errorMsg: [%s]",
                    parameter.getCompanyId(), parameter.getQrCode(), parameter.getChannelType(), failMsg);
            if (null != callback) {
                callback.onGetChannelUuidCompleted(null, false, false, failMsg);
            }
        } else {
            GetChannelUuidResponse uUIDResponse = parseUUID(response);
            if (null != uUIDResponse && StringUtils.isNotEmpty(uUIDResponse.getUuid())) {
                LOG.info(Module.TRANSACTION, "Get uuid success, companyId: [%s], qrCode: [%s], channelType: [%s]",
                        parameter.getCompanyId(), parameter.getQrCode(), parameter.getChannelType());
                if (null != callback) {
                    // An empty string as errorMsg marks success; the signature and decrypt flags
                    // come straight from the parsed response.
                    callback.onGetChannelUuidCompleted(uUIDResponse.getUuid(), uUIDResponse.needSignature(), uUIDResponse.needDecrypt(), "");
                }
            } else {
                // A successful response with no uuid schedules another attempt, e.g. an interval
                // of 2.0 seconds delays the message by 2000 ms, carrying the original parameter.
                float pollingInterval = TransactionUtil.getPollingInterval();
                LOG.warning(Module.TRANSACTION, "Get uuid fail, continue to poll after %s seconds, companyId: [%s], qrCode: [%s], channelType: [%s]",
                        pollingInterval, parameter.getCompanyId(), parameter.getQrCode(), parameter.getChannelType());
                Message message = new Message();
                message.obj = parameter;
                getChannelUuidHandler.sendMessageDelayed(message, (long) (pollingInterval * 1000));
            }
        }
    }

    /**
     * Returns null when the raw body is empty; both the retry rule and the completion handler
     * treat null and an empty uuid alike as "not ready yet".
     */
    private GetChannelUuidResponse parseUUID(NetResponse response) {
        GetChannelUuidResponse uUIDResponse = null;
        if (StringUtils.isNotEmpty(response.getRawString())) {
            uUIDResponse = JsonUtil.parseObject(response.getRawString(), GetChannelUuidResponse.class);
        }
        return uUIDResponse;
    }

    @SuppressLint("HandlerLeak")
    private final Handler getChannelUuidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GetChannelUuidParameter parameter = (GetChannelUuidParameter) (msg.obj);
            // The sign type is stored as an Integer in the parameter and turned back into
            // EnumSignType; when it is null the three-argument overload is used, which passes a
            // null sign type again.
            Integer signType = parameter.getSignType();
            if (null != signType) {
                getChannelUuid(parameter.getCompanyId(), parameter.getQrCode(), parameter.getChannelType(), EnumSignType.fromValue(signType));
            } else {
                getChannelUuid(parameter.getCompanyId(), parameter.getQrCode(), parameter.getChannelType());
            }
        }
    };

}
