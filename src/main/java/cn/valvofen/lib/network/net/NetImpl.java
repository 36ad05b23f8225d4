/*
 * Implements Net by running one configured request. sendRequest checks parameters on the calling
 * thread, first through the callback and then through the request's own validator followed by the
 * global ones, and then submits a task to a thread pool. On the worker, the task checks for
 * cancellation, lets the interceptor veto, and runs sendNetRequest in a retry loop. There, a
 * processor chosen by the request model builds the OkHttp request and fills one shared
 * NetResponse. handleOnPostExecute then gives that response to the interceptor and then to the
 * callback. Most settings come from the Builder; the params copy, cancel flag and current Call are
 * kept per instance.
 */
package cn.valvofen.lib.network.net;

import android.content.Context;

import app.res.StringIds;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetCallback;
import cn.valvofen.lib.network.net.core.NetInterceptor;
import cn.valvofen.lib.network.net.core.NetProcessor;
import cn.valvofen.lib.network.net.core.NetValidator;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.network.net.entity.RefreshType;
import cn.valvofen.lib.network.net.handler.NetDefaultProcessor;
import cn.valvofen.lib.network.net.handler.NetDownloadProcessor;
import cn.valvofen.lib.network.net.handler.NetStringProcessor;
import cn.valvofen.lib.network.net.handler.NetUploadProcessor;
import cn.valvofen.lib.network.net.interceptor.TimeOutConfig;
import cn.valvofen.lib.network.net.utils.NetUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.task.PriorityAsyncTask;
import cn.valvofen.lib.util.task.PriorityExecutor;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求具体实现.
 */
public class NetImpl implements Net {
    /**
     * This is a copy of the builder's parameters, taken in the constructor. Callbacks and
     * validators read and may change it, and recycle clears it.
     */
    protected final Map<String, String> paramsSource = new HashMap<>(); // 本次请求的请求参数
    /**
     * Volatile because cancelRequest may set it on one thread while the worker reads it between
     * retry attempts.
     */
    private volatile boolean canceled = false; // 本次请求是否被取消
    /**
     * Set on the worker thread for each attempt and read by cancelRequest, so the write must be
     * visible across threads.
     */
    private volatile Call call = null; // 请求对象
    private boolean recycled; // 本次请求所占用的资源是否被回收
    private static final String methodOnStart = "onStart";
    private static final String methodOnResume = "onResume";
    private static final String classNameSystemPrefix1 = "android.";
    private static final String classNameSystemPrefix2 = "com.android.";
    private static final String classNameSystemPrefix3 = "java.";
    private static final String classNameSystemPrefix4 = "dalvik.";
    protected Builder builder;
    private Executor executor;
    /**
     * Set by checkFromAndroidFrequentMethod during sendRequest. Nothing in this class sets it back
     * to false.
     */
    private boolean isFromAndroidFrequentMethod; // 本次请求是否来自于Android频繁调用的方法（如onResume,onStart等）
    private static final Executor sNetworkExecutor;
    static {
        // The pool has at least 8 threads. For example, 2 CPUs give max(4, 8) = 8 and 8 CPUs give
        // max(16, 8) = 16.
        int poolSize = Math.max(DevicesUtils.getCPUCount() * 2, 8);
        LOG.info(Module.NETWORK, "根据CPU数量计算网络线程池大小, poolSize: [%s]", poolSize);
        sNetworkExecutor = new PriorityExecutor(poolSize);
    }

    /**
     * The builder is kept for all later getters, while its parameters are copied into this
     * instance's own map.
     */
    public NetImpl(Builder builder) {
        this.builder = builder;
        paramsSource.putAll(builder.getParamsSource());
    }

    /**
     * Logging is allowed unless the URL contains a blacklisted substring. For example, the entry
     * "login" silences any URL containing it. A null URL is never blocked.
     */
    private boolean canPrintLog() {
        String url = getUrl();
        boolean accept = true;
        if (url != null) {
            List<String> items = NetComponent.getLogBlacklist();
            for (String item : items) {
                if (url.contains(item)) {
                    accept = false;
                    break;
                }
            }
        }
        return accept;
    }

    /**
     * The callback's paramsForApi runs first and can stop the request with ParamsError. Then every
     * validator runs in order, and the first result that is not Success is returned. With no
     * validators at all, result stays null and a new Success response is returned instead.
     */
    private NetResponse canSendRequest() {
        NetCallback normal = getStrongCallback();
        if (normal != null) {
            boolean canPass = normal.paramsForApi(this, paramsSource);
            if (!canPass) {
                NetResponse response = new NetResponse();
                response.errorType = NetErrorType.ParamsError;
                if (canPrintLog()) {
                    if (isEnableLog()) {
                        LOG.warning(Module.NETWORK, "The parameter does not meet the requirements, the request is terminated, url: [%s], params: [%s]", getUrl(), paramsSource);
                    }
                }
                return response;
            }
        }
        // 这里是全局+局部的加在一起进行校验
        List<NetValidator> validator = getValidator();
        // 逐个校验，所有validator都通过了才算最终通过
        NetResponse result = null;
        for (NetValidator netValidator : validator) {
            // The call's result is read without a null check, so each validator is expected to
            // return a response.
            result = netValidator.isCorrectWithParamsDataRunOnMainThread(this, paramsSource);
            if (result.errorType != NetErrorType.Success) {
                if (canPrintLog()) {
                    if (isEnableLog()) {
                        LOG.warning(Module.NETWORK, "The parameter does not meet the requirements, the request " + "is terminated, url: [%s], params: [%s]", getUrl(), paramsSource);
                    }
                }
                return result;
            }
        }

        return result == null ? new NetResponse(NetErrorType.Success) : result;
    }

    /**
     * 检查取消状态.
     */
    private boolean checkCancelStatus(NetResponse result) {
        if (canceled) {
            if (canPrintLog()) {
                if (isEnableLog()) {
                    LOG.warning(Module.NETWORK, "Request cancelled, terminated execution, url: [%s]", getUrl());
                }
            }
            result.errorType = NetErrorType.Canceled;
            return false;
        }
        return true;
    }

    /**
     * Walks the current call stack and skips frames from classes starting with android.,
     * com.android., java. or dalvik. The flag is set if any remaining frame is a method named
     * onResume or onStart. For example, a request sent from an app Activity's own onResume sets
     * it, while framework frames of the same name do not.
     */
    private void checkFromAndroidFrequentMethod() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                String className = element.getClassName();
                if (className != null) {
                    if (!className.startsWith(classNameSystemPrefix1)) {
                        if (!className.startsWith(classNameSystemPrefix2)) {
                            if (!className.startsWith(classNameSystemPrefix3)) {
                                if (!className.startsWith(classNameSystemPrefix4)) {
                                    String methodName = element.getMethodName();
                                    if (methodOnResume.equals(methodName) || methodOnStart.equals(methodName)) {
                                        isFromAndroidFrequentMethod = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When there is no network, the callback gets a NoNetWork response with a localized message
     * right away, and this method returns false.
     */
    private boolean checkNetAvailable() {
        Context context = getAppContext();
        boolean available = NetUtils.isAvailable(context);
        if (!available) {
            NetCallback normal = getStrongCallback();
            if (normal != null) {
                NetResponse result = new NetResponse();
                result.errorType = NetErrorType.NoNetWork;
                result.errorMsg = context.getString(StringIds.lib_network_net_msg5);
                normal.onDidCompleted(this, result);
            }
        }
        return available;
    }

    /**
     * 根据请求模式创建处理器.
     */
    private NetProcessor createHandler() {
        // A request model that none of these cases covers leaves the handler null.
        NetDefaultProcessor handler = null;
        switch (getRequestModel()) {
            case UploadFile: {
                handler = new NetUploadProcessor(this);
                break;
            }
            case DownloadFile: {
                handler = new NetDownloadProcessor(this);
                break;
            }
            case String: {
                handler = new NetStringProcessor(this);
                break;
            }
        }
        return handler;
    }

    /**
     * A timeout config is attached as the OkHttp request tag only when its socket connection time
     * is positive, so code reading the tag can apply it. The processor then adds the URL, method,
     * headers and body.
     */
    private Request createRequest(NetProcessor handler) {
        Request.Builder requestBuilder = new Request.Builder();
        // 处理超时配置
        TimeOutConfig timeOutConfig = builder.getTimeoutConfig();
        if (timeOutConfig != null) {
            if (timeOutConfig.socketConnectionTime != null && timeOutConfig.socketConnectionTime > 0) {
                LOG.info(Module.NETWORK, "createRequest timeOutConfig=[%s]", timeOutConfig.toString());
                requestBuilder.tag(timeOutConfig);
            }
        }

        handler.handleRequestParams(requestBuilder);
        return requestBuilder.build();
    }

    /**
     * 获取强类型的回调.
     */
    private NetCallback getStrongCallback() {
        NetCallback strongCallback = null;
        if (getCallback() != null) {
            strongCallback = getCallback().get();
        } else if (getFileCallback() != null) {
            strongCallback = getFileCallback().get();
        }

        return strongCallback;
    }

    /**
     * The order is: cancel check, interceptor veto (Interrupt), one or more attempts, a final
     * cancel check, then the interceptor's after hook. The loop runs while the attempt count is at
     * most getRetryCount and the retry rule asks for another try. For example, a retry count of 2
     * allows up to 3 attempts, and without a retry rule there is only one attempt.
     */
    private NetResponse handleDoInBackground() {
        NetResponse result = new NetResponse();
        // 判断是否已经被取消，最后的结果保存到errorType上
        if (!checkCancelStatus(result)) {
            return result;
        }
        NetInterceptor interceptor = getInterceptor();
        if (interceptor != null && interceptor.beforeSendNetRequestRunOnWorkThread(this)) {
            result.errorType = NetErrorType.Interrupt;
            return result;
        }
        int count = 0;
        boolean continueLoop = true;
        // checkCancelStatus is checked before each attempt, so cancelling between retries stops
        // the loop and marks the result Canceled.
        while (continueLoop && checkCancelStatus(result) && getRetryCount() >= count) {
            sendNetRequest(result);
            count++;// 实际请求次数
            // 不需要重试了, 跳出循环
            NetRetryRule retryRule = getRetryRule();
            continueLoop = retryRule != null && retryRule.needRetry(result);
        }
        // A cancel that arrives during the last attempt overrides whatever that attempt wrote, and
        // the after hook is skipped.
        if (!checkCancelStatus(result)) {
            return result;
        }
        if (getInterceptor() != null) {
            getInterceptor().afterSendNetRequestRunOnWorkThread(this);
        }
        return result;
    }

    /**
     * Failures are logged unless the URL is blacklisted or logging is off. The interceptor sees
     * the result before the callback does, so it can inspect or change it first.
     */
    private void handleOnPostExecute(NetResponse result) {
        NetErrorType errorType = result.errorType;
        if (errorType != NetErrorType.Success) {
            if (canPrintLog()) {
                if (isEnableLog()) {
                    LOG.warning(Module.NETWORK, "Request fail, url: [%s], errorType: [%s], errorMsg: [%s]", getUrl(), errorType, result.errorMsg);
                }
            }
        }

        NetInterceptor interceptor = getInterceptor();
        if (interceptor != null) {
            interceptor.beforeDidCompletedRunOnMainThread(this, result);
        }
        NetCallback normal = getStrongCallback();
        if (normal != null) {
            normal.onDidCompleted(this, result);
        }
    }

    /**
     * 发送一次网络请求并处理响应及异常.
     */
    private boolean sendNetRequest(NetResponse result) {
        long reqId = System.currentTimeMillis();
        if (isEnableLog()) {
            LOG.info(Module.NETWORK, "sendNetRequest begin, reqId: %s, url: %s, method: %s, model: %s, body = " + "%s", reqId, getUrl(), getRequestType(), getRequestModel(), getRequestBody());
        }
        NetProcessor handler = createHandler();
        long takeTime;// 耗时
        Response response = null;
        String errorCode = null;
        String errorDesc = null;
        int code = -1;
        boolean success;
        try {
            call = NetUtils.getOkHttpClient().newCall(createRequest(handler));
            // Cancelling right after the Call is assigned covers a cancelRequest that ran before
            // call was set. OkHttp then makes execute throw, and the catch block handles it.
            if (canceled) {
                call.cancel();
            }
            response = call.execute();
            if (response != null) {
                code = response.code();
                errorCode = response.header("errorCode");
                errorDesc = response.header("errorDesc");
            }
            handler.handleResponse(response, result);// 处理响应结果
        } catch (Exception e) {
            if (isEnableLog()) {
                LOG.warning(Module.NETWORK, e, "sendNetRequest failed, reqId: %s, url: %s, error: %s", reqId, getUrl(), e.getMessage());
            } else {
                e.printStackTrace();
            }
            // Any exception is reported as NoNetWork if connectivity is gone at that point, and as
            // Timeout otherwise.
            if (!NetUtils.isAvailable(getAppContext())) {
                result.errorType = NetErrorType.NoNetWork;
            } else {
                result.errorType = NetErrorType.Timeout;
            }
            if (getAppContext() != null) {
                result.errorMsg = String.format("请求失败: %s", e.getMessage());
            }
        } finally {
            // The response is closed on every path, including after the processor has consumed it
            // or has thrown.
            if (response != null) {
                response.close();
            }
        }
        takeTime = System.currentTimeMillis() - reqId;
        if (isEnableLog()) {
            LOG.info(Module.NETWORK, "sendNetRequest completed, reqId: %s, url: %s, code: %s, errorCode: %s, " + "errorDesc: %s, takeTime: %s", reqId, getUrl(), code, errorCode, errorDesc, takeTime);
        }
        if (result.errorType != NetErrorType.Success) {
            success = false;
        } else {
            success = true;
        }
        return success;
    }

    /**
     * doInBackground runs the network work on the pool, and its result is passed to
     * handleOnPostExecute. An executor given through sendRequest(Executor) is used instead of the
     * shared static pool.
     */
    private void submitToThreadPool() {
        PriorityAsyncTask<Void, Void, NetResponse> task = new PriorityAsyncTask<Void, Void, NetResponse>() {

            @Override
            protected NetResponse doInBackground(Void... args) {
                return handleDoInBackground();
            }

            @Override
            protected void onPostExecute(NetResponse result) {
                super.onPostExecute(result);
                handleOnPostExecute(result);
            }
        };
        if (executor != null) {
            task.executeOnExecutor(executor);
        } else {
            task.executeOnExecutor(sNetworkExecutor);
        }
    }

    @Override
    public void cancelRequest() {
        if (!canceled) {
            canceled = true;
            Call call = this.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    @Override
    public Context getAppContext() {
        // The context is static on Builder, so every request shares it.
        return Builder.appContext;
    }

    @Override
    public Builder getBuilder() {
        return builder;
    }

    @Override
    public WeakReference<NetCallback> getCallback() {
        return builder.getWeakCallback();
    }

    @Override
    public WeakReference<NetFileCallback> getFileCallback() {
        return builder.getWeakFileCallback();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.getHeaders();
    }

    @Override
    public NetInterceptor getInterceptor() {
        return builder.getInterceptor();
    }

    @Override
    public String getMediaType() {
        return builder.getMediaType();
    }

    @Override
    public String getMultipartFileKeyName() {
        return builder.getMultipartFileKeyName();
    }

    @Override
    public Map<String, String> getParamsSource() {
        return paramsSource;
    }

    @Override
    public RefreshType getRefreshType() {
        return builder.getRefreshType();
    }

    @Override
    public NetRequestBody getRequestBody() {
        return builder.getRequestBody();
    }

    @Override
    public String getRequestFlag() {
        return builder.getRequestFlag();
    }

    @Override
    public String getRequestId() {
        return builder.getRequestId();
    }

    @Override
    public NetRequestModel getRequestModel() {
        return builder.getRequestModel();
    }

    @Override
    public NetRequestType getRequestType() {
        return builder.getRequestType();
    }

    @Override
    public int getRetryCount() {
        return builder.getRetryCount();
    }

    @Override
    public NetRetryRule getRetryRule() {
        return builder.getRetryRule();
    }

    @Override
    public File getSaveFile() {
        return builder.getSaveFile();
    }

    @Override
    public Object getTag() {
        return builder.getTag();
    }

    @Override
    public TimeOutConfig getTimeoutConfig() {
        return builder.getTimeoutConfig();
    }

    @Override
    public File getUploadFile() {
        return builder.getUploadFile();
    }

    @Override
    public String getUrl() {
        return builder.getUrl();
    }

    /**
     * Builds a new list on each call, with the request's own validator first and then the global
     * ones. canSendRequest checks them in this order.
     */
    @Override
    public List<NetValidator> getValidator() {
        List<NetValidator> result = new ArrayList<>();
        if (builder.getValidator() != null) {
            result.add(builder.getValidator());
        }
        result.addAll(NetComponent.getValidators());
        return result;
    }

    @Override
    public boolean isBackground() {
        return builder.isBackground();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isEnableLog() {
        return builder.isEnableLog();
    }

    /**
     * Two requests match only when this one has a non-empty flag equal to the other's. A null
     * other request is never equal.
     */
    @Override
    public boolean isFlagEqual(Net request) {
        if (request == null) {
            return false;
        }

        return StringUtils.isNotEmpty(getRequestFlag()) && getRequestFlag().equals(request.getRequestFlag());
    }

    @Override
    public boolean isFromAndroidFrequentMethod() {
        return isFromAndroidFrequentMethod;
    }

    @Override
    public boolean isNeedLogin() {
        return builder.isNeedLogin();
    }

    @Override
    public boolean isSupportResumeDownload() {
        return builder.isSupportResumeDownload();
    }

    /**
     * The first call drops the callbacks, interceptor, validator and files from the builder,
     * clears the params and forgets the Call. Later calls only log a warning.
     */
    @Override
    public void recycle() {
        if (recycled) {
            if (canPrintLog()) {
                if (isEnableLog()) {
                    LOG.warning(Module.NETWORK, "Can not repeat recycle, url: [%s]", getUrl());
                }
            }
        } else {
            recycled = true;
            builder.fileCallback(null)
                    .callback(null)
                    .interceptor(null)
                    .validator(null)
                    .uploadFile(null)
                    .saveFile(null);
            if (paramsSource != null) {
                paramsSource.clear();
            }
            call = null;
        }
    }

    /**
     * 发送请求：<br/>
     * 1：验证参数<br/>
     * 2：验证失败则回调结果；验证通过则回调onWillStart<br/>
     * 3：提交到线程池执行
     */
    @Override
    public boolean sendRequest() {
        // The stack is inspected here, on the thread that calls sendRequest, because the frames
        // that matter are only present on that caller's thread.
        checkFromAndroidFrequentMethod();
        //1:验证参数
        NetResponse canSendResult = canSendRequest();
        // On failure, the callback gets the validation result synchronously and nothing is
        // submitted. On success, onWillStart runs before the task is queued.
        if (canSendResult.errorType != NetErrorType.Success) {//验证失败
            //2:回调callback
            NetCallback normal = getStrongCallback();
            if (normal != null) {
                normal.onDidCompleted(this, canSendResult);
            }
            return false;
        } else {
            NetCallback normal = getStrongCallback();
            //验证通过，那么将开始构建请求
            if (normal != null) {
                normal.onWillStart(this);
            }
        }
        //3:提交到线程池执行
        submitToThreadPool();
        return true;
    }

    /**
     * The executor is stored before sending, so submitToThreadPool uses it for this and any later
     * sends from this instance.
     */
    @Override
    public boolean sendRequest(Executor executor) {
        this.executor = executor;
        return sendRequest();
    }
}
