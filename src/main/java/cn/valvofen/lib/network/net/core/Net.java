/*
 * Defines the contract for one network request and the fluent Builder that collects its settings.
 * Each setter stores one value and returns the builder. build() passes the whole builder to a new
 * NetImpl, which is returned as the Net. The static initialize stores the application context in
 * Builder.appContext and passes an OkHttpClient.Builder with fixed timeouts to NetUtils. Callbacks
 * are held weakly by default, and enableStrongCallbak(true) must be called before callback() or
 * fileCallback() for a strong reference to be kept as well.
 */
package cn.valvofen.lib.network.net.core;

import android.content.Context;

import cn.valvofen.lib.network.net.NetImpl;
import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.network.net.entity.RefreshType;
import cn.valvofen.lib.network.net.interceptor.HeaderInterceptorContainer;
import cn.valvofen.lib.network.net.interceptor.IHeaderInterceptor;
import cn.valvofen.lib.network.net.interceptor.TimeOutConfig;
import cn.valvofen.lib.network.net.interceptor.TimeOutInterceptor;
import cn.valvofen.lib.network.net.utils.NetUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * NetWork核心类
 */
public interface Net {
    /**
     * 网络任务构造器
     */
    class Builder {
        /**
         * Static and shared by every request. It stays null until initialize runs, and each later
         * call to initialize replaces it.
         */
        public static Context appContext;

        /**
         * 请求flag，规则是每一个api一个唯一id,Api层语义化用
         */
        private String requestFlag;
        /**
         * With these defaults, a request that never calls requestModel or requestType is a plain
         * string HTTP GET.
         */
        private NetRequestModel requestModel = NetRequestModel.String;
        private NetRequestType requestType = NetRequestType.HttpGet;
        //必须填写的字段
        private String url;
        /**
         * 是否需要登录
         */
        private boolean needLogin = false;
        /**
         * 是否后台请求
         */
        public boolean background = false;
        /**
         * 校验器，用户校验数据及业务属于否产生
         */
        private NetValidator validator = null;
        private NetValidator appValidator = null;
        private NetInterceptor interceptor = null;
        /**
         * 请求body 构建
         */
        private NetRequestBody requestBody;
        /**
         * 媒体类型
         */
        private String mediaType;
        /**
         * 文件上传时必填,上传的文件file的key
         */
        private String multipartFileKeyName;
        /**
         * 文件上传使用此参数
         */
        private File uploadFile;
        /**
         * 是否支持断点下载, 非文件下载请求此参数不生效
         * 如果要使用该功能，需要传入saveFile配合使用
         */
        private boolean supportResumeDownload = false;
        /**
         * 需要保存下载数据的文件
         */
        private File saveFile;
        /**
         * 刷新方式, 仅供调用者使用的标记信息
         */
        private RefreshType refreshType;
        /**
         * 请求的tag标识
         */
        private Object tag = null;
        /**
         * 自定义超时时间设置
         */
        private TimeOutConfig timeoutConfig = null;

        /**
         * 请求失败重试次数
         */
        private int retryCount = 0;
        /**
         * 请求失败重试规则
         */
        private NetRetryRule retryRule;

        /**
         * 是否使用强引用callback,默认false
         */
        private boolean enableStrongCallbak = false;
        /**
         * The strong fields are filled only if enableStrongCallbak was already true when
         * callback() or fileCallback() was called.
         */
        private NetCallback strongCallback;
        private NetFileCallback strongFileCallback;
        /**
         * callback() and fileCallback() always set the weak references, even in strong mode, and
         * the getters return these. While a strong reference is also held, the weak one cannot be
         * cleared as long as this builder is reachable.
         */
        private WeakReference<NetCallback> weakCallback;
        private WeakReference<NetFileCallback> weakFileCallback;
        /**
         * 注：仅对当前请求有效
         */
        private Map<String, String> headers = new HashMap<>();
        /**
         * 每个请求都必须有一个唯一id
         */
        private String requestId;
        /**
         * 是否开启日志
         */
        private boolean enableLog = true;
        /**
         * 请求参数设置
         */
        private final Map<String, String> paramsSource = new HashMap<>();

        /**
         * A non-null list is needed for any header interceptor or the TimeOutInterceptor to be
         * installed. With null, the client only gets the fixed timeouts: 10 seconds to connect and
         * 60 seconds each to read and write.
         */
        public static void initialize(Context applicationContext, List<IHeaderInterceptor> headerInterceptors) {
            Builder.appContext = applicationContext;
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            if (headerInterceptors != null) {
                // addHeaderInterceptor is called statically, so each entry is registered into
                // shared state rather than into this new container instance alone.
                HeaderInterceptorContainer headerInterceptor = new HeaderInterceptorContainer();
                for (IHeaderInterceptor headerInterceptor1 : headerInterceptors) {
                    HeaderInterceptorContainer.addHeaderInterceptor(headerInterceptor1);
                }
                // OkHttp runs application interceptors in the order they were added, so the header
                // container runs before the TimeOutInterceptor on every call. An empty list still
                // installs both.
                builder.interceptors().add(headerInterceptor);
                builder.interceptors().add(new TimeOutInterceptor());
            }
            // The builder is passed on only after all interceptors are added, and
            // Builder.appContext is already set by this point.
            NetUtils.initOkHttpClient(builder);
        }

        /**
         * The field is also public, so it can be changed without going through this setter.
         */
        public Builder background(boolean background) {
            this.background = background;
            return this;
        }

        public Net build() {
            return new NetImpl(this);
        }

        /**
         * Order matters: if this runs before enableStrongCallbak(true), only the weak reference is
         * kept, so an anonymous callback with no other owner can be collected before the response
         * arrives. A second call replaces the weak reference but, in weak mode, leaves any earlier
         * strong callback in place. A null callback gives a weak reference holding null.
         */
        public Builder callback(NetCallback callback) {
            if (enableStrongCallbak) {
                strongCallback = callback;
            }
            weakCallback = new WeakReference<>(callback);
            return this;
        }

        public Builder enableLog(boolean enable) {
            this.enableLog = enable;
            return this;
        }
        /**
         * Affects only later callback() and fileCallback() calls. It neither creates nor clears
         * strong references that are already set.
         */
        public Builder enableStrongCallbak(boolean enableStrongCallbak) {
            this.enableStrongCallbak = enableStrongCallbak;
            return this;
        }
        /**
         * The same ordering rule as callback() applies: the strong reference is kept only if
         * strong mode was enabled first.
         */
        public Builder fileCallback(NetFileCallback callback) {
            if (enableStrongCallbak) {
                strongFileCallback = callback;
            }
            weakFileCallback = new WeakReference<>(callback);
            return this;
        }
        public NetValidator getAppValidator() {
            return appValidator;
        }
        /**
         * Returns the builder's own mutable map, so changes made through it go straight into this
         * builder.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }
        public NetInterceptor getInterceptor() {
            return interceptor;
        }
        public String getMediaType() {
            return mediaType;
        }
        public String getMultipartFileKeyName() {
            return multipartFileKeyName;
        }
        /**
         * This is also the live final map, not a copy.
         */
        public Map<String, String> getParamsSource() {
            return paramsSource;
        }
        public RefreshType getRefreshType() {
            return refreshType;
        }
        public NetRequestBody getRequestBody() {
            return requestBody;
        }
        public String getRequestFlag() {
            return requestFlag;
        }
        public String getRequestId() {
            return requestId;
        }
        public NetRequestModel getRequestModel() {
            return requestModel;
        }
        public NetRequestType getRequestType() {
            return requestType;
        }
        public int getRetryCount() {
            return retryCount;
        }
        public NetRetryRule getRetryRule() {
            return retryRule;
        }
        public File getSaveFile() {
            return saveFile;
        }
        public Object getTag() {
            return tag;
        }
        public TimeOutConfig getTimeoutConfig() {
            return timeoutConfig;
        }
        public File getUploadFile() {
            return uploadFile;
        }
        public String getUrl() {
            return url;
        }
        public NetValidator getValidator() {
            return validator;
        }
        /**
         * Null if callback() was never called. Otherwise, in weak mode, the reference's target may
         * already have been cleared.
         */
        public WeakReference<NetCallback> getWeakCallback() {
            return weakCallback;
        }
        public WeakReference<NetFileCallback> getWeakFileCallback() {
            return weakFileCallback;
        }
        /**
         * A repeated name overwrites the earlier value, so each header name holds a single value.
         * HashMap also accepts a null name or value here.
         */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }
        public Builder interceptor(NetInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }
        public boolean isBackground() {
            return background;
        }
        public boolean isEnableLog() {
            return enableLog;
        }
        public boolean isEnableStrongCallbak() {
            return enableStrongCallbak;
        }
        public boolean isNeedLogin() {
            return needLogin;
        }
        public boolean isSupportResumeDownload() {
            return supportResumeDownload;
        }
        public Builder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }
        public Builder multipartFileKeyName(String multipartFileKeyName) {
            this.multipartFileKeyName = multipartFileKeyName;
            return this;
        }
        public Builder needLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }
        /**
         * The same overwrite rule as header() applies: params("page", "1") followed by
         * params("page", "2") leaves only page=2.
         */
        public Builder params(String key, String value) {
            this.paramsSource.put(key, value);
            return this;
        }
        public Builder refreshType(RefreshType refreshType) {
            this.refreshType = refreshType;
            return this;
        }
        public Builder requestBody(NetRequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }
        public Builder requestFlag(String requestFlag) {
            this.requestFlag = requestFlag;
            return this;
        }
        public Builder requestId(String id) {
            this.requestId = id;
            return this;
        }
        public Builder requestModel(NetRequestModel requestModel) {
            this.requestModel = requestModel;
            return this;
        }
        public Builder requestType(NetRequestType requestType) {
            this.requestType = requestType;
            return this;
        }
        /**
         * Stored as given, with no range check here. The default is 0.
         */
        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
        public Builder retryRule(NetRetryRule retryRule) {
            this.retryRule = retryRule;
            return this;
        }
        public Builder saveFile(File saveFile) {
            this.saveFile = saveFile;
            return this;
        }
        /**
         * Only the flag is stored. Nothing here checks that saveFile or a download model is also
         * set.
         */
        public Builder supportResumeDownload(boolean supportResumeDownload) {
            this.supportResumeDownload = supportResumeDownload;
            return this;
        }
        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }
        public Builder timeoutConfig(TimeOutConfig timeoutConfig) {
            this.timeoutConfig = timeoutConfig;
            return this;
        }
        public Builder uploadFile(File uploadFile) {
            this.uploadFile = uploadFile;
            return this;
        }
        /**
         * There is no null or empty check here, and url has no default value.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }
        public Builder validator(NetValidator validator) {
            this.validator = validator;
            return this;
        }
    }
    /**
     * 获取上下文对象
     *
     * @return
     */
    Context getAppContext();
    /**
     * 获取构建本请求的构建器
     *
     * @return
     */
    Builder getBuilder();
    /**
     * 获取网络请求实体请求任务的callback
     *
     * @return
     */
    WeakReference<NetCallback> getCallback();
    /**
     * 获取文件上传下载的回调
     *
     * @return
     */
    WeakReference<NetFileCallback> getFileCallback();
    /**
     * 获取当前请求的头部
     *
     * @return
     */
    Map<String, String> getHeaders();
    /**
     * 获取拦截器
     *
     * @return
     */
    NetInterceptor getInterceptor();
    /**
     * 获取request body中mediaType内容
     *
     * @return
     */
    String getMediaType();
    /**
     * 获取文件file的key,上传使用
     *
     * @return
     */
    String getMultipartFileKeyName();
    /**
     * 获取请求参数
     *
     * @return
     */
    Map<String, String> getParamsSource();
    /**
     * 获取刷新类型
     *
     * @return
     */
    RefreshType getRefreshType();
    /**
     * 获取requestbody内容
     *
     * @return
     */
    NetRequestBody getRequestBody();
    /**
     * 获取请求标记
     *
     * @return
     */
    String getRequestFlag();
    /**
     * 获取请求ID
     *
     * @return
     */
    String getRequestId();
    /**
     * 获取请求数据模式
     *
     * @return
     */
    NetRequestModel getRequestModel();
    /**
     * 获取请求类型
     *
     * @return
     */
    NetRequestType getRequestType();
    /**
     * 获取请求失败后的重试次数
     *
     * @return
     */
    int getRetryCount();
    /**
     * 获取重试规则
     *
     * @return
     */
    NetRetryRule getRetryRule();
    /**
     * 获取文件保存数据
     *
     * @return
     */
    File getSaveFile();
    /**
     * 获取设置的tag信息
     *
     * @return
     */
    Object getTag();
    /**
     * 获取超时时间设置
     *
     * @return
     */
    TimeOutConfig getTimeoutConfig();
    /**
     * 获取待上传的文件
     *
     * @return
     */
    File getUploadFile();
    /**
     * 获取网络请求地址
     *
     * @return
     */
    String getUrl();
    /**
     * 获取校验器集合
     *
     * @return
     */
    List<NetValidator> getValidator();
    /**
     * 任务是否在后台运行
     *
     * @return
     */
    boolean isBackground();
    /**
     * 请求任务是否被取消
     *
     * @return
     */
    boolean isCanceled();
    /**
     * 是否开启日志
     *
     * @return
     */
    boolean isEnableLog();
    /**
     * 判断两个实例请求flag是否相同
     *
     * @param instance
     * @return
     */
    boolean isFlagEqual(Net instance);
    /**
     * 是否来自于安卓频繁调用的方法
     *
     * @return
     */
    boolean isFromAndroidFrequentMethod();
    /**
     * 是否需要登录
     *
     * @return
     */
    boolean isNeedLogin();
    /**
     * 是否支持断点下载
     *
     * @return
     */
    boolean isSupportResumeDownload();
    /**
     * 回收对象
     */
    void recycle();
    /**
     * 发送网络请求
     *
     * @return
     */
    boolean sendRequest();
    /**
     * 发送网络请求
     * 注：使用指定的线程池去执行
     *
     * @param executor
     * @return
     */
    boolean sendRequest(Executor executor);
    /**
     * 取消当前请求任务
     */
    void cancelRequest();

}
