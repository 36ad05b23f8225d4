package cn.valvofen.lib.webview.component.jsmethod;

import android.net.Uri;
import android.view.KeyEvent;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

/**
 * 提供Javascript接口的具体调用方法.
 *
 * 生命周期方法： onControllerCreate<br>
 *
 */
public interface IJSMethod {

	/**
	 * 通知Javascript方法所属的Controller被创建.
	 *
	 * @param controller
	 * @param sourceURL
	 * @param eventId
	 */
	void onControllerCreate(IController controller, Uri sourceURL, long eventId);

	/**
	 * 通知Javascript方法所属的Controller被销毁.
	 */
	void onControllerDestroy();

	/**
	 * 通知Javascript方法所属的Controller被激活.
	 *
	 * @param controller
	 */
	void onControllerStart(IController controller);

	/**
	 * 通知Javascript方法所属的Controller被失活.
	 *
	 * @param controller
	 */
	void onControllerStop(IController controller);

	/**
	 * 通知Javascript方法所属events监听.
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 通知Javascript方法WebView已被加载.
	 *
	 * @param webView
	 */
	void onWebViewAttached(IWebViewWrapper webView);

	/**
	 * 通知Javascript方法WebView已被跳出.
	 */
	void onWebViewDetached();
}
