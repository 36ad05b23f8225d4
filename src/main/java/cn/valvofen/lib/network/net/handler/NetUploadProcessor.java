/*
 * Sends file uploads and reads back the text reply. After the base request is built, an existing
 * upload file replaces the POST body with one wrapped in ProgressRequest together with the file
 * callback. With a multipart key name that body is a form holding every param plus the file;
 * without one it is the raw file typed by Net's media type. Responses fail early on null or
 * non-success codes and then store the body text. The app validator and each request validator run
 * in turn, stopping at the first one that leaves errorType other than Success.
 */
package cn.valvofen.lib.network.net.handler;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetValidator;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.ProgressRequest;
import cn.valvofen.lib.util.log.LOG;

import app.res.StringIds;

import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传处理器,配合NetFileCallback来反馈接口内容
 */
public class NetUploadProcessor extends NetDefaultProcessor {
    /**
     * @param net 用户传入的NetBuilder转换为此类,将用户传入的信息封装到此类中.
     */
    public NetUploadProcessor(Net net) {
        super(net);
    }

    /**
     * 处理上传文件的请求体创建
     *
     * @param builder okhttp request builder
     */
    private void handleUploadRequestParams(Request.Builder builder) {
        // 存在上传文件时,需要再次设置
        if (net.getUploadFile() != null && net.getUploadFile().exists()) {
            // With no existing upload file, no upload body is added. The media type must be
            // non-null; it types a raw-file body, while the file part is created as multipart/form-data.
            Objects.requireNonNull(net.getMediaType(), "上传文件类型不能为空");
            // 创建文件上传类型的RequestBody
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), net.getUploadFile());
            // The key name decides between a multipart form and a raw file body.
            if (net.getMultipartFileKeyName() != null) {
                // 将文件参数封装到MultipartBody.Builder中
                Map<String, String> params = net.getParamsSource();
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                // 设置 multipart 类型
                formBuilder.setType(MultipartBody.FORM);
                // 添加普通请求参数
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Every param becomes a text part, and the file part is added after them.
                    formBuilder.addFormDataPart(param.getKey(), param.getValue());
                }
                // 添加文件参数
                formBuilder.addFormDataPart(net.getMultipartFileKeyName(), net.getUploadFile().getName(), fileBody);
                // 构建上传请求
                builder.post(new ProgressRequest(
                        formBuilder.build(),
                        net.getFileCallback()
                ));
            } else {
                // The media type is parsed from its string form; if the string is not a valid
                // type, parse yields null and the body is sent untyped.
                builder.post(new ProgressRequest(
                        RequestBody.create(MediaType.parse(String.valueOf(net.getMediaType())), net.getUploadFile()),
                        net.getFileCallback()));
            }
        }
    }

    /**
     * 创建请求头和上传请求体
     *
     * @param builder okhttp request builder
     */
    @Override
    public void handleRequestParams(Request.Builder builder) {
        super.handleRequestParams(builder);
        // This runs after the base step, so its post() replaces whatever method and body were set
        // there, GET included.
        handleUploadRequestParams(builder);
    }

    /**
     * 根据HttpResponse结果,生成响应数据
     *
     * @param httpResponse okhttp Response
     * @param response     response
     */
    @Override
    public void handleResponse(Response httpResponse, NetResponse response) {
        if (httpResponse == null) {
            response.errorType = NetErrorType.NoResponse;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg6);
            return;
        }
        // Failed status codes return before the body is read or any validator runs.
        if (!httpResponse.isSuccessful()) {
            response.errorType = NetErrorType.ServerError;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg4);
            return;
        }
        // If reading the body fails, it is reported as no response and the validators are skipped.
        try {
            // 获取响应内容
            response.rawString = httpResponse.body().string();
            response.errorType = NetErrorType.Success;
        } catch (Exception e) {
            e.printStackTrace();
            response.errorType = NetErrorType.NoResponse;
            response.errorMsg = net.getAppContext().getString(StringIds.lib_network_net_msg6);
            return;
        }
        NetValidator appValidator = net.getBuilder().getAppValidator();
        if (appValidator != null) {
            appValidator.isCorrectWithCallBackDataRunOnWorkThread(net, response);
            // If the app validator rejects the response, the per-request validators are skipped.
            if (response.errorType != NetErrorType.Success) {
                if (net.isEnableLog()) {
                    LOG.debug(net.getUrl(), "appValidator校验响应不通过，终止");
                }
                return;
            }
        }
        for (NetValidator netValidator : net.getValidator()) {
            netValidator.isCorrectWithCallBackDataRunOnWorkThread(net, response);
            // Validators run in list order, and the first one that leaves a non-Success errorType
            // ends the loop.
            if (response.errorType != NetErrorType.Success) {
                if (net.isEnableLog()) {
                    LOG.debug(net.getUrl(), "apiValidator校验响应不通过，终止");
                }
                break;
            }
        }
    }
}
