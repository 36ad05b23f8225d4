/*
 * Lets page JavaScript drive web page navigation and a full-screen overlay layer. Each exposed
 * method logs its input, parses JSON where needed, and hands the real work to the inherited
 * execute as a Runnable. Opening pages and going to login go through the page manager from
 * WebViewComponents, while closing pages goes through the IController. newPage,
 * newPageWithParameter and showLayer first pass canPerformClickAction, and the two page openers
 * report to the PageJSMethod found through findJSMethod. showLayer creates a LayerDialogFragment
 * and keeps it in dialogFragment so closeLayer can dismiss it; the fragment calls
 * PageJSMethod.onLayerCloseCallback when it is dismissed.
 */
package cn.valvofen.lib.webview.core.jsinterface.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.jsmethod.PageJSMethod;
import cn.valvofen.lib.webview.core.model.NewPageParameter;
import cn.valvofen.lib.webview.core.model.ShowLayerJSParameter;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 页面JS操作接口
 */
public class PageJSInterface extends SimpleJSInterface {

    /**
     * Holds the most recently created layer. showLayerView overwrites it on every call, so
     * closeLayer reaches only the newest one, and the field stays set after dismissal.
     */
    private LayerDialogFragment dialogFragment;

    /**
     * 显示自定义layer窗口
     */
    private void showLayerView(final ShowLayerJSParameter parameter) {
        // The fragment receives this interface so its onDismiss can find the PageJSMethod. The
        // options travel in the arguments Bundle under the keys cancelable, rgb and alpha, which
        // isCanceledOnTouchOutside and onStart read back.
        dialogFragment = new LayerDialogFragment(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("cancelable", parameter.isCancelable());
        bundle.putString("rgb", parameter.getRgb());
        bundle.putFloat("alpha", parameter.getAlpha());
        dialogFragment.setArguments(bundle);

        // Showing is skipped when there is no activity or it is finishing, but dialogFragment has
        // already been replaced above even in that case.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialogFragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "LayerView");
        }
    }

    /**
     * 关闭自定义layer窗口
     */
    @JavascriptInterface
    public void closeLayer() {
        LOG.info(Module.WEBVIEW, "closeLayer");
        execute(new Runnable() {
            @Override
            public void run() {
                // The field is null when no layer has been created yet; any exception from
                // dismissAllowingStateLoss is caught and printed, so a failed dismissal does not
                // end the JavaScript call with an error.
                if (dialogFragment != null) {
                    try {
                        dialogFragment.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打开系统浏览器, 支持Base64编码了的Url，先对url进行Base64解码，再打开Url
     */
    @JavascriptInterface
    public void gotoBrower(final String url) {
        LOG.info(Module.WEBVIEW, "url: [%s]", url);
        execute(new Runnable() {
            @Override
            public void run() {
                String source = url;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        byte[] data = Base64.decode(url, Base64.DEFAULT);
                        source = new String(data, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        source = url;
                    }
                }
                // The context passed is the one from ContextFactory, not the current activity.
                IntentUtils.openBrowser(ContextFactory.getContext(), source, true);
            }
        });
    }

    /**
     * 打开新页面
     */
    @JavascriptInterface
    public void newPage(final String url) {
        LOG.info(Module.WEBVIEW, "url: [%s]", url);
        execute(new Runnable() {
            @Override
            public void run() {
                // The tag string names this action for canPerformClickAction; when it refuses,
                // neither the callback nor the navigation happens.
                if (!canPerformClickAction("PageJSInterface.newPage")) {
                    return;
                }

                // A registered PageJSMethod callback sees the url before navigation starts.
                PageJSMethod pageJSMethod = (PageJSMethod) findJSMethod(PageJSMethod.class);
                if (pageJSMethod != null) {
                    NewPageParameter parameter = new NewPageParameter(url);
                    pageJSMethod.onNewPageCallback(parameter);
                }

                // URLs that DomainManager judges to be login URLs divert to the login page with no
                // type or id; all others open as a new page.
                if (DomainManager.isLoginUrl(url)) {
                    WebViewComponents.getWebPageManager().gotoLoginPage(null, null);
                } else {
                    // The bottomActivity from AppManager is preferred as the launching context,
                    // falling back to the ContextFactory context when it returns null.
                    Context context = AppManager.getAppManager().bottomActivity();
                    if (context == null) {
                        context = ContextFactory.getContext();
                    }
                    WebViewComponents.getWebPageManager().newPage(context, url);
                }
            }
        });
    }

    /**
     * 打开新页面（附带参数）
     * @param json 参数Json字符串，包含 url、type、id
     */
    @JavascriptInterface
    public void newPageWithParameter(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        // Parsing happens when the call arrives, so a null result is only logged and nothing is
        // queued. A parsed object reaches the callback unchanged, and its type and id are passed
        // to both the login route and the new-page route.
        final NewPageParameter parameter = JsonUtil.parseObject(json, NewPageParameter.class);
        if (parameter != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    if (!canPerformClickAction("PageJSInterface.newPageWithParameter")) {
                        return;
                    }

                    PageJSMethod pageJSMethod = (PageJSMethod) findJSMethod(PageJSMethod.class);
                    if (pageJSMethod != null) {
                        pageJSMethod.onNewPageCallback(parameter);
                    }

                    if (DomainManager.isLoginUrl(parameter.getUrl())) {
                        WebViewComponents.getWebPageManager().gotoLoginPage(parameter.getType(), parameter.getId());
                    } else {
                        Context context = AppManager.getAppManager().bottomActivity();
                        if (context == null) {
                            context = ContextFactory.getContext();
                        }
                        WebViewComponents.getWebPageManager().newPage(context, parameter.getUrl(), parameter.getType(), parameter.getId());
                    }
                }
            });
        } else {
            LOG.warning(Module.WEBVIEW, "Parse json error");
        }
    }

    /**
     * 关闭当前WEB页面
     */
    @JavascriptInterface
    public boolean pop(final boolean animated) {
        LOG.info(Module.WEBVIEW, "pop: [%s]", animated);
        execute(new Runnable() {
            @Override
            public void run() {
                // getController is called inside the Runnable, so the controller present at run
                // time is used; when there is none, the call does nothing.
                IController controller = getController();
                if (controller != null) {
                    controller.pop(animated);
                }
            }
        });
        // true is returned as soon as the pop is queued, before the controller runs, so it does
        // not tell whether a page was closed or whether a controller exists.
        return true;
    }

    /**
     * 关闭所有WEB页面
     */
    @JavascriptInterface
    public void popAll() {
        LOG.info(Module.WEBVIEW, "");
        execute(new Runnable() {
            @Override
            public void run() {
                IController controller = getController();
                if (controller != null) {
                    controller.popAll();
                }
            }
        });
    }

    /**
     * 根据ID列表，关闭一个或多个WEB页面
     */
    @JavascriptInterface
    public void popById(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        // A null parse result is logged as a parse error and nothing is queued; an empty list is
        // still passed on to popById.
        final List<String> ids = JsonUtil.parseArray(json, String.class);
        if (ids != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    IController controller = getController();
                    if (controller != null) {
                        controller.popById(ids);
                    }
                }
            });
        } else {
            LOG.warning(Module.WEBVIEW, "Parse json error");
        }
    }

    /**
     * 根据类型列表，关闭一个或多个WEB页面
     */
    @JavascriptInterface
    public void popByType(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        // Handled like popById, but the list holds page types.
        final List<String> types = JsonUtil.parseArray(json, String.class);
        if (types != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    IController controller = getController();
                    if (controller != null) {
                        controller.popByType(types);
                    }
                }
            });
        } else {
            LOG.warning(Module.WEBVIEW, "Parse json error");
        }
    }

    /**
     * 根据指定ID，关闭一个或多个WEB页面
     */
    @JavascriptInterface
    public void popExcludeId(final String id) {
        // Unlike popById, this takes a single plain id string with no JSON parsing.
        LOG.info(Module.WEBVIEW, "id: [%s]", id);
        execute(new Runnable() {
            @Override
            public void run() {
                IController controller = getController();
                if (controller != null) {
                    controller.popExcludeId(id);
                }
            }
        });
    }

    /**
     * 根据指定类型，关闭一个或多个WEB页面
     */
    @JavascriptInterface
    public void popExcludeType(final String type) {
        LOG.info(Module.WEBVIEW, "type: [%s]", type);
        execute(new Runnable() {
            @Override
            public void run() {
                IController controller = getController();
                if (controller != null) {
                    controller.popExcludeType(type);
                }
            }
        });
    }

    /**
     * 关闭所有WEB页面，恢复到主页面
     */
    @JavascriptInterface
    public void popToMainPage() {
        LOG.info(Module.WEBVIEW, "");
        execute(new Runnable() {
            @Override
            public void run() {
                IController controller = getController();
                if (controller != null) {
                    controller.popToMainPage();
                }
            }
        });
    }

    /**
     * 设置全屏
     */
    @JavascriptInterface
    public void setFullScreen(final boolean fullScreen) {
        LOG.info(Module.WEBVIEW, "fullScreen: [%s]", fullScreen);
        // The activity is fetched when the call arrives and captured, so the queued Runnable
        // applies the full-screen setting to that activity.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    DevicesUtils.setFullScreen(activity, fullScreen);
                }
            });
        }
    }

    /**
     * 显示自定义layer窗口
     */
    @JavascriptInterface
    public void showLayer(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PageJSInterface.showLayer")) {
                    return;
                }

                // JSON is parsed inside the Runnable, after the click check. When the parameters
                // are null or isValid rejects them, a toast is shown instead of a layer.
                ShowLayerJSParameter parameter = JsonUtil.parseObject(json, ShowLayerJSParameter.class);
                if (parameter != null && parameter.isValid()) {
                    showLayerView(parameter);
                } else {
                    ToastUtils.showRawToast(ContextFactory.getContext(), "参数不合法");
                }
            }
        });
    }

    /**
     * 自定义layer窗口，关闭时回调页面JS方法
     */
    public static class LayerDialogFragment extends SimpleDialogFragment {

        /**
         * The reference is weak so the fragment does not keep the interface alive. It starts
         * empty, so a fragment built by the no-argument constructor gets null from
         * findPageJSMethod.
         */
        private WeakReference<PageJSInterface> weakJSInterface = new WeakReference<>(null);

        @SuppressLint("ValidFragment")
        public LayerDialogFragment(PageJSInterface jsInterface) {
            weakJSInterface = new WeakReference<>(jsInterface);
        }

        /**
         * Android uses this constructor when it recreates the fragment. Such an instance has no
         * interface reference, so onDismiss skips the JavaScript callback.
         */
        public LayerDialogFragment() {
            super();
        }

        private PageJSMethod findPageJSMethod() {
            PageJSInterface jsInterface = weakJSInterface.get();
            if (jsInterface != null) {
                return (PageJSMethod) jsInterface.findJSMethod(PageJSMethod.class);
            }
            return null;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            // Defaults to true when the cancelable key is missing; showLayerView always writes it.
            return getArguments().getBoolean("cancelable", true);
        }

        @Override
        public void onStart() {
            super.onStart();
            String rgb = getArguments().getString("rgb");
            Window window = getDialog().getWindow();
            try {
                // A missing leading # is added before parsing, so FF0000 becomes #FF0000. The
                // alpha float is scaled to 0–255 and rounded: 0.5 gives 127.5, which rounds to 128
                // and replaces the colour's own alpha byte. A null or unparsable rgb throws; the
                // exception is printed and the default background is kept.
                int color = Color.parseColor(rgb.startsWith("#") ? rgb : "#" + rgb);
                window.setBackgroundDrawable(new ColorDrawable(
                        ColorUtils.setAlphaComponent(color, Math.round(getArguments().getFloat("alpha") * 255))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The layout and dim-flag changes run after the try, so the window is made full size
            // with no dim behind it even when the colour could not be applied.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The super call runs first. The JavaScript close callback then fires on each
            // dismissal, as long as the owning interface can still be reached through the weak
            // reference.
            super.onDismiss(dialog);
            PageJSMethod pageJSMethod = findPageJSMethod();
            if (pageJSMethod != null) {
                pageJSMethod.onLayerCloseCallback();
            }
        }
    }
}
