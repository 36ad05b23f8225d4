/*
 * Turns an OkHttp response into a text NetResponse. It copies all headers, reads the body as a
 * string on success, and then runs the app-wide validator followed by each request validator.
 * Non-success codes also run the validators, then are forced to ServerError, with a default
 * message only if none was set. A null response becomes NoResponse, and any exception becomes
 * Timeout. checkJsonValid rejects empty text and strips a leading byte-order mark before the text
 * is parsed as JSON.
 */
package cn.valvofen.lib.network.net.handler;

import android.text.TextUtils;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetValidator;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.text.StringUtils;

import app.res.StringIds;

import okhttp3.Response;

/**
 * 网络请求处理程序
 */
public final class NetStringProcessor extends NetDefaultProcessor {


    /**
     * @param net 用户传入的NetBuilder转换为此类,将用户传入的信息封装到此类中.
     */
    public NetStringProcessor(Net net) {
        super(net);
    }


    /**
     * 当有需要对 response 数据进行JSON 格式化时,使用此方法进行检测是否符合简单JSON格式要求
     *
     * @param response NetResponse
     * @return 是否符合规则
     */
    private boolean checkJsonValid(NetResponse response) {
        // Null or empty text marks the response JSONInValid with a message and returns false.
        if (TextUtils.isEmpty(response.rawString)) {
            response.errorType = NetErrorType.JSONInValid;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg7);
            return false;
        }
        //去除 BOM 标记
        if (response.rawString.startsWith("\uFEFF")) {
            // Only one leading U+FEFF is removed.
            response.rawString = response.rawString.substring(1);
        }
        return true;
    }

    /**
     * 字符串响应的处理方式
     *
     * @param response     HttpResponse
     * @param netResponse  NetResponse
     */

    @Override
    public void handleResponse(Response response, NetResponse netResponse) {
        try {
            if (response != null) {

                if (response.headers() != null) {
                    // Names are distinct and header() returns the last value, so a header sent
                    // several times keeps only its last value.
                    for (String headerName : response.headers().names()) {
                        netResponse.addHeader(headerName, response.header(headerName));
                    }
                }

                boolean availableCode = response.isSuccessful();
                if (availableCode) {
                    // OkHttp's string() reads the whole body and closes it, so it can be read only
                    // once.
                    netResponse.rawString = response.body().string();
                    // Success is set before the validators run, so they can downgrade it.
                    netResponse.errorType = NetErrorType.Success;
                    NetValidator appValidator = net.getBuilder().getAppValidator();
                    if (appValidator != null) {
                        appValidator.isCorrectWithCallBackDataRunOnWorkThread(net, netResponse);
                    }
                    for (NetValidator netValidator : net.getValidator()) {
                        netValidator.isCorrectWithCallBackDataRunOnWorkThread(net, netResponse);
                    }
                } else {
                    // On failure the body is never read, so the validators see headers only.
                    // Whatever errorType they set is replaced by ServerError, but any errorMsg
                    // they set is kept.
                    NetValidator appValidator = net.getBuilder().getAppValidator();
                    if (appValidator != null) {
                        appValidator.isCorrectWithCallBackDataRunOnWorkThread(net, netResponse);
                    }
                    for (NetValidator netValidator : net.getValidator()) {
                        netValidator.isCorrectWithCallBackDataRunOnWorkThread(net, netResponse);
                    }
                    netResponse.errorType = NetErrorType.ServerError;
                    if (StringUtils.isEmpty(netResponse.errorMsg)) {
                        netResponse.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg4);
                    }
                }
            } else {
                netResponse.errorType = NetErrorType.NoResponse;
                netResponse.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg6);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from reading the body or from a validator, is reported
            // as Timeout.
            netResponse.errorType = NetErrorType.Timeout;
            netResponse.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg10);
        }
    }
}
