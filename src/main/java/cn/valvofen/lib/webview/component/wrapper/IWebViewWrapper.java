package cn.valvofen.lib.webview.component.wrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.callback.IVideoContainerFactory;
import cn.valvofen.lib.webview.component.filechooser.IFileChooser;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.jsinterface.IJSInterface;
import cn.valvofen.lib.webview.component.jsinterface.IJSValueCallback;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.model.WebViewSetting;

import java.util.List;
import java.util.Map;

/**
 * Wraps one WebView implementation. The onController* methods mirror the controller's onCreate,
 * onStart, onStop and onDestroy and are passed on to registered components. In the abstract
 * implementation, addJSInterface replaces an existing entry with the same name, and the getters
 * return live collections. config creates the registered components and applies the setting's
 * cookies through setCookie(host, name, value), where the first argument receives the cookie host.
 * onControllerCreate records the eventId later returned by getEventId. onControllerDestroy
 * detaches components and then clears them.
 */
public interface IWebViewWrapper {

    /**
     * WebView添加JS交互方法
     * 
     * @param interfaceName 接口名称
     * @param javascriptInterface 交互接口类
     */
    void addJSInterface(String interfaceName, IJSInterface javascriptInterface);

    /**
     * 添加uri处理器
     * 
     * @param uriInterceptor
     */
    void addUriInterceptor(IUriInterceptor uriInterceptor);

    /**
     * 能否后退
     * 
     * @return
     */
    boolean canGoBack();

    /**
     * 能否前进
     * 
     * @return
     */
    boolean canGoForward();

    /**
     * 清除WebView的缓存
     */
    void clearCache();

    /**
     * 清除表单中用户输入的数据
     */
    void clearFormData();

    /**
     * 清除历史记录
     */
    void clearHistory();

    /**
     * 配置
     * 
     * @param setting
     */
    void config(WebViewSetting setting);

    /**
     * 执行JavaScript代码
     * 
     * @param js
     * @param callback
     */
    void executeScript(String js, IJSValueCallback callback);

    /**
     * 获取上下文对象
     * 
     * @return
     */
    Context getContext();

    /**
     * 获取特定域名下的Cookie的值
     * 
     * @param key
     * @return
     */
    String getCookie(String key);

    /**
     * 获取事件标识
     * 
     * @return
     */
    long getEventId();

    /**
     * 返回添加的JS交互接口列表
     * 
     * @return
     */
    Map<String, IJSInterface> getJSInterfaces();

    /**
     * 返回添加的JS方法列表
     * 
     * @return
     */
    List<IJSMethod> getJSMethods();

    /**
     * 获取缩放比例
     * 
     * @return
     */
    float getScale();

    /**
     * 获取Uri拦截器
     * 
     * @return
     */
    List<IUriInterceptor> getUriInterceptors();

    /**
     * 获取WebView的UserAgent值
     * 
     * @return
     */
    String getUserAgent();

    /**
     * 获取属性值
     * 
     * @param property
     */
    String getWebViewProperty(String property);

    /**
     * 返回上一页
     */
    void goBack();

    /**
     * 转到下一页
     */
    void goForward();

    /**
     * 是否已加载
     * 
     * @return
     */
    boolean isLoaded();

    /**
     * 加载数据
     * 
     * @param data
     * @param mimeType
     * @param encoding
     */
    void loadContentData(String data, String mimeType, String encoding);

    /**
     * 加载Url，携带头部信息
     * 
     * @param url
     * @param headers
     */
    void loadUrl(String url, Map<String, String> headers);

    /**
     * 新建WebView控件
     * 
     * @param context
     * @return
     */
    View newWebView(Context context);

    /**
     * 由于Activity返回事件被接收
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 由Controller在OnCreate回调事件中调用
     * 
     * @param controller
     */
    void onControllerCreate(IController controller, Uri uri, long eventId);

    /**
     * 由Controller在OnDestory回调事件中调用
     */
    void onControllerDestroy();

    /**
     * 由Controller在OnStart回调事件中调用
     * 
     * @param controller
     */
    void onControllerStart(IController controller);

    /**
     * 由Controller在OnStop回调事件中调用
     * 
     * @param controller
     */
    void onControllerStop(IController controller);

    /**
     * 使用POST请求加载Url
     * 
     * @param url
     * @param postData
     */
    void postUrl(String url, byte[] postData);

    /**
     * 重新加载当前页
     */
    void reload();

    /**
     * 删除所有的Cookie
     */
    void removeAllCookie();

    /**
     * 删除所有session cookie
     */
    void removeSessionCookie();

    /**
     * 设置Cookie信息
     * 
     * @param host
     * @param value
     */
    void setCookie(String host, String value);

    /**
     * 设置Cookie
     * 
     * @param key
     * @param value
     */
    void setCookie(String key, String name, String value);

    /**
     * 设置文件选择器，用来处理网页文件选择回调
     * 
     * @param fileChooser
     */
    void setFileChooser(IFileChooser fileChooser);

    /**
     * 设置横向、纵向滚动条样式
     * 
     * @param indicator
     */
    void setScrollIndicator(int indicator);

    /**
     * 设置视频容器工厂类，用来处理网页全屏播放视频的容器
     * 
     * @param videoContainerFactory
     */
    void setVideoContainerFactory(IVideoContainerFactory videoContainerFactory);

    /**
     * 停止加载
     */
    void stopLoading();

}
