/*
 * Exposes two JavaScript-callable methods to web pages; FeedbackNodeExtension registers them under
 * the name appFeedback. showPage opens the feedback page with user info built from the logged-in
 * user id and a URL-encoded navigation bar style. That style's right-button text is what
 * FeedbackInterceptor later matches on. uploadLog defers to FeedBackHelper, which asks for consent
 * before uploading. Both methods hand their work to the inherited execute.
 */
package cn.valvofen.extension.base.feedback;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.valvofen.extension.base.log.FeedBackHelper;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyleRoot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 反馈意见接口
 */
public class FeedBackJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public void showPage() {
        LOG.info(Module.WEBVIEW, "showPage");
        execute(new Runnable() {
            @Override
            public void run() {
                // Prefers the bottom activity in AppManager's stack, and falls back to the
                // application context when there is none.
                Context context = AppManager.getAppManager().bottomActivity();
                if (context == null) {
                    context = ContextFactory.getContext();
                }
                String userId = AuthManager.getUserId();
                String userInfo = null;
                if (StringUtils.isNotEmpty(userId)) {
                    // At most the first four characters of the userId. For example, "12345678"
                    // gives "优采用户1234".
                    String nickname = "优采用户" + userId.substring(0, Math.min(4, userId.length()));
                    // openid carries the full userId, while the nickname carries only its prefix.
                    String avatar = "https://cdn.example/app/avatar/avatar_default.png";
                    userInfo = String.format("nickname=%s&avatar=%s&openid=%s", nickname, avatar, userId);
                }
                // An empty userId leaves userInfo as an empty string rather than null.
                if (userInfo == null) {
                    userInfo = "";
                }
                NavigationBarStyle nativeNavigationBarStyle = WebViewComponents.getViewFactory().getDefaultStyle();
                // The button is hidden but still gets NAV_RIGHT_TEXT, the text FeedbackInterceptor
                // compares when a right-click event arrives.
                nativeNavigationBarStyle.getRightButton().setVisiable(false);
                nativeNavigationBarStyle.getRightButton().setText(FeedbackConstant.NAV_RIGHT_TEXT);
                String style = JsonUtil.toJSONString(new NavigationBarStyleRoot(nativeNavigationBarStyle));
                try {
                    // Encoding lets the style JSON travel as the wv_style query value. If encoding
                    // throws, the raw JSON is appended instead.
                    style = URLEncoder.encode(style, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // URL_FEEDBACK already holds a query string, hence the "&" separator.
                String url = FeedbackConstant.URL_FEEDBACK + "&wv_style=" + style;
                WebViewComponents.getWebPageManager().newPagePostUrl(context, url, userInfo, FeedbackConstant.TITLE);
            }
        });
    }

    @JavascriptInterface
    public void uploadLog(final int maxDay) {
        LOG.info(Module.WEBVIEW, "uploadLog, maxDay: [%s]", maxDay);
        execute(new Runnable() {
            @Override
            public void run() {
                FeedBackHelper.uploadLog(maxDay);
            }
        });
    }
}
