/*
 * Shows one web page and implements IController, so its web view wrapper can call back to show
 * loading or error views and to close activities. When the host activity is created, it reads its
 * intent parameters. It then creates the wrapper's web view, optional navigation bar, error and
 * loading views, and passes the URI through the wrapper's interceptors to set the bar style.
 * Finally it loads the page by GET with a header or by POST. Start, stop, results and keys are
 * forwarded to the wrapper, and page start and stop events are posted. On destroy the web view is
 * detached and the wrapper is torn down after a delay.
 */
package cn.valvofen.lib.webview.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.event.EnumTracePageType;
import cn.valvofen.lib.util.event.TracePageEvent;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.callback.IVideoContainerFactory;
import cn.valvofen.lib.webview.component.filechooser.DefaultFileChooser;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.model.WebViewIntentParameter;
import cn.valvofen.lib.webview.component.util.WebViewUtil;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.webview.core.WebViewWrapperFactory;
import cn.valvofen.lib.webview.core.activity.AbstractWebViewActivity;
import cn.valvofen.lib.webview.core.model.PopToMainPageEvent;
import cn.valvofen.lib.widget.errorview.ErrorView;
import cn.valvofen.lib.widget.loading.LoadingView;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;
import cn.valvofen.lib.widget.navigationbar.core.IView;
import cn.valvofen.lib.widget.navigationbar.core.IViewFactory;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

import app.res.LayoutRes;
import app.res.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends Fragment implements IController {

    /**
     * Taken once when the fragment is constructed and handed to the wrapper in onControllerCreate.
     */
    private final long eventId = System.nanoTime();
    // region header component
    private INavigationBar navigationBar;
    // endregion
    // region loading component
    private LoadingView loadingView;
    // endregion
    // region error component
    private ErrorView errorView;
    // endregion
    // region webview component
    private IWebViewWrapper webViewWrapper;
    /**
     * Parent of the web view, looked up in the inflated layout; null before initWebView runs.
     */
    private ViewGroup webViewContainer;
    // endregion
    private final DefaultFileChooser fileChooser = new DefaultFileChooser(this);
    /**
     * Weak references so this list does not keep the navigation bar alive; getViews drops cleared
     * entries.
     */
    private List<WeakReference<IView>> views = new ArrayList<>();
    /**
     * Built in onActivityCreated; its URI is replaced by the interceptor result in
     * setWebViewStyle.
     */
    private WebViewIntentParameter intentParameter;

    /**
     * Registered on the wrapper in configWebView and read by getCurrentUrl.
     */
    private final PageUriInterceptor pageUriInterceptor = new PageUriInterceptor();

    /**
     * Read in initNavigationBar during onActivityCreated, so setShowNativeNavBar only has an
     * effect if called before then.
     */
    private boolean showNativeNavBar = true;

    private void configWebView() {
        // Runs after initWebView, which creates the wrapper this uses.
        webViewWrapper.config(WebViewComponents.getSetting());
        webViewWrapper.setFileChooser(fileChooser);
        webViewWrapper.setVideoContainerFactory(new IVideoContainerFactory() {
            @Override
            public ViewGroup getVideoContainer() {
                return null;
            }
        });
        // Added before setWebViewStyle runs, so this interceptor is part of the list that rewrites
        // the start URI.
        webViewWrapper.addUriInterceptor(pageUriInterceptor);
    }

    private void initData() {
        // Uses the URI already rewritten by setWebViewStyle, and the same URI is loaded below.
        webViewWrapper.onControllerCreate(this, intentParameter.getUri(), eventId);
        if (intentParameter.isPostUrl()) {
            try {
                // Post parameters are sent as UTF-8 bytes; any exception, such as missing params,
                // is only printed and the page is not loaded.
                webViewWrapper.postUrl(
                        intentParameter.getUri().toString(),
                        intentParameter.getPostParams().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The stored value goes into the gray-box-version request header on every GET load
            // from this fragment.
            String localVersion = KVManager.getString("LocalStorageUserGrayBoxVersion");
            Map<String, String> headers = new HashMap<>();
            headers.put("gray-box-version", localVersion);
            webViewWrapper.loadUrl(intentParameter.getUri().toString(), headers);
        }
    }

    private void initErrorView() {
        errorView = getView().findViewById(ViewIds.lib_webview_component_fragment_errorview);
        // Tapping the error view retries by reloading the current page.
        errorView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewWrapper != null) {
                    webViewWrapper.reload();
                }
            }
        });
    }

    private void initLoadingView() {
        loadingView = getView().findViewById(ViewIds.lib_webview_component_fragment_loading);

        // 没有底部视图时，给loadingview设置底部边距
        if (!hasBottomView()) {
            // With no bottom view, the loading view gets a 60dp bottom margin converted to pixels.
            loadingView.setBottomMargin(DevicesUtils.dip2px(ContextFactory.getContext(), 60));
        }
    }

    private void initNavigationBar() {
        // Immersive pages get no native bar, so navigationBar stays null and later null checks
        // skip bar styling.
        if(!showNativeNavBar) {
            return ;
        }
        IViewFactory viewFactory = WebViewComponents.getViewFactory();
        // A missing factory is a hard error only when a native bar is wanted.
        if (viewFactory == null) {
            throw new IllegalArgumentException("viewFactory can not null");
        }
        navigationBar = viewFactory.newNavigationBar(getActivity());
        ViewGroup headerLayout = getView().findViewById(ViewIds.lib_webview_component_fragment_header);
        // The bar is added at full width with an initial height of zero.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                0);
        headerLayout.addView(navigationBar.getView(), lp);
        // Registered so getViews can report the bar to the wrapper.
        views.add(new WeakReference<>(navigationBar));
    }

    private void initView() {
        // Runs first because configWebView and setWebViewStyle use the wrapper it creates.
        initWebView();
        initNavigationBar();
        initErrorView();
        initLoadingView();
        // Must come after the navigation bar exists and before setWebViewStyle, which needs the
        // interceptor added here.
        configWebView();
        setWebViewStyle();
    }

    private void initWebView() {
        // Each fragment gets its own wrapper instance.
        webViewWrapper = WebViewWrapperFactory.newInstance();
        View webView = webViewWrapper.newWebView(getContext());
        webView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        // The container comes from the layout inflated in onCreateView, so this needs getView to
        // be non-null.
        webViewContainer = getView().findViewById(ViewIds.lib_webview_component_fragment_webview_parent);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Focus lets the page receive keyboard input right after it opens.
        webView.requestFocus();
    }

    private void setWebViewStyle() {
        IViewFactory viewFactory = WebViewComponents.getViewFactory();
        // Unlike initNavigationBar, this path does not check the factory for null.
        NavigationBarStyle style = viewFactory.getDefaultStyle();
        if (style == null) {
            throw new IllegalArgumentException("defaultStyle can not null");
        }
        // 必须clone出来，不能修改影响到其他页面
        style = style.deepCopy();
        // Each interceptor gets the previous one's output; a null result keeps the URI. With A
        // returning null and B returning u2, the URI starts as u, stays u after A and becomes u2
        // after B.
        Uri uri = intentParameter.getUri();
        List<IUriInterceptor> interceptors = webViewWrapper.getUriInterceptors();
        Uri tmp;
        for (IUriInterceptor interceptor : interceptors) {
            tmp = interceptor.transformUri(uri, style);
            uri = tmp != null ? tmp : uri;
        }
        // 设置最新url
        intentParameter.setUri(uri);
        if (navigationBar != null) {
            NavigationBarBinder.applyStyle(getActivity(), navigationBar, style);
            // A title from the intent is set after the style, so it wins over a title the style
            // applied.
            if (StringUtils.isNotEmpty(intentParameter.getTitle())) {
                navigationBar.getTitleView().setText(intentParameter.getTitle());
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public String getCurrentUrl() {
        // Null until the first page finishes, then the most recently finished page.
        String url = pageUriInterceptor.getCurrentUrl();
        if (StringUtils.isNotEmpty(url)) {
            return url;
        }
        // Before any page finishes, this is the start URI after interceptor rewriting.
        return intentParameter.getUri().toString();
    }

    public long getEventId() {
        return eventId;
    }

    @Override
    public ViewGroup getViewContainer() {
        return webViewContainer;
    }

    @Override
    public List<IView> getViews() {
        // Returns a new list holding only views still alive, so callers never see cleared
        // references.
        List<IView> result = new ArrayList<>();
        for (WeakReference<IView> ref : views) {
            if (ref != null) {
                IView view = ref.get();
                if (view != null) {
                    result.add(view);
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasBottomView() {
        Bundle bundle = getArguments();
        // Arguments are the host activity's intent extras; a missing bundle or key counts as no
        // bottom view.
        return bundle != null ? bundle.getBoolean("hasBottomView", false) : false;
    }

    @Override
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before initView, since setWebViewStyle reads and rewrites its URI.
        intentParameter = new WebViewIntentParameter(this);
        initView();
        // Loading starts only after the views, configuration and rewritten URI are in place.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser sees the result before the wrapper does.
        fileChooser.onActivityResult(requestCode, resultCode, data);
        webViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(LayoutRes.lib_webview_component_fragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // 主动将内部WebView脱离其父容器
            webViewContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Detaching the web view first, then dropping the view references; the wrapper itself is
        // torn down 1500 ms later on the main handler.
        views.clear();

        // 延迟销毁
        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the delay, so the runnable keeps this fragment and its wrapper
                // reachable until then.
                webViewWrapper.onControllerDestroy();
            }
        }, 1500);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // JS methods are asked in list order and the first to return true consumes the key; an
        // empty list returns false.
        List<IJSMethod> jsMethodList = webViewWrapper.getJSMethods();
        for (IJSMethod m : jsMethodList) {
            if (m.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarded each time the fragment starts, paired with onControllerStop in onStop.
        webViewWrapper.onControllerStart(this);

        // Page name is derived from the current, rewritten URI; a matching STOP event is posted in
        // onStop.
        EventBus.getDefault().post(new TracePageEvent(
                WebViewUtil.getPageName(intentParameter.getUri()),
                EnumTracePageType.START));
    }

    @Override
    public void onStop() {
        super.onStop();
        webViewWrapper.onControllerStop(this);

        EventBus.getDefault().post(new TracePageEvent(
                WebViewUtil.getPageName(intentParameter.getUri()),
                EnumTracePageType.STOP));
    }

    @Override
    public boolean pop(boolean animated) {
        // Finishes the whole host activity; returns false when the fragment is detached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void popAll() {
        // Finishes every activity that AppManager tracks, not only web view pages.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void popById(List<String> ids) {
        // Only activities of AbstractWebViewActivity subclasses are considered here.
        List<AbstractWebViewActivity> activities = AppManager.getAppManager()
                .findActivitysContainsSubClass(AbstractWebViewActivity.class);
        for (AbstractWebViewActivity activity : activities) {
            String url = activity.getIntent().getStringExtra("url");
            String id = activity.getIntent().getStringExtra("id");
            // Activities without an "id" extra are always kept.
            if (id != null && ids.contains(id)) {
                LOG.info(cn.valvofen.lib.util.model.Module.WEBVIEW, "Pop Activity, id: [%s], url: [%s]", id, url);
                activity.finish();
            }
        }
    }

    @Override
    public void popByType(List<String> types) {
        List<AbstractWebViewActivity> activities = AppManager.getAppManager()
                .findActivitysContainsSubClass(AbstractWebViewActivity.class);
        for (AbstractWebViewActivity activity : activities) {
            String url = activity.getIntent().getStringExtra("url");
            String type = activity.getIntent().getStringExtra("type");
            // Activities without a "type" extra are always kept.
            if (type != null && types.contains(type)) {
                LOG.info(cn.valvofen.lib.util.model.Module.WEBVIEW, "Pop Activity, type: [%s], url: [%s]", type, url);
                activity.finish();
            }
        }
    }

    @Override
    public void popExcludeId(String id) {
        // Covers every tracked activity, not only web view activities.
        List<Activity> activities = AppManager.getAppManager().getAllActivitys();
        for (Activity activity : activities) {
            String url = activity.getIntent().getStringExtra("url");
            String aid = activity.getIntent().getStringExtra("id");
            // Only activities whose id equals the argument survive; those without an id are
            // finished, and a null argument finishes every one.
            if (aid != null && aid.equals(id)) {
                continue;
            }
            LOG.info(cn.valvofen.lib.util.model.Module.WEBVIEW, "Pop Activity, id: [%s], url: [%s]", aid, url);
            activity.finish();
        }
    }

    @Override
    public void popExcludeType(String type) {
        List<Activity> activities = AppManager.getAppManager().getAllActivitys();
        for (Activity activity : activities) {
            String url = activity.getIntent().getStringExtra("url");
            String activityType = activity.getIntent().getStringExtra("type");
            // Only activities whose type equals the argument survive; a missing type extra or a
            // null argument means the activity is finished.
            if (activityType != null && activityType.equals(type)) {
                continue;
            }
            LOG.info(cn.valvofen.lib.util.model.Module.WEBVIEW, "Pop Activity, type: [%s], url: [%s]", activityType, url);
            activity.finish();
        }
    }

    @Override
    public void popToMainPage() {
        // Main pages are matched by their fully qualified class name.
        List<String> mainClassName = WebViewComponents.getMainClassNames();
        List<Activity> activitySet = AppManager.getAppManager().getAllActivitys();
        // Walks from the end of the list and finishes activities until the first main page. For
        // [Main, A, B], B and A are finished and the loop stops at Main; if no main page is found,
        // all are finished.
        for (int index = activitySet.size() - 1; index >= 0; index--) {
            Activity activity = activitySet.get(index);
            if (mainClassName.contains(activity.getClass().getName())) {
                break;
            } else {
                activity.finish();
            }
        }

        // Posted after the activities have been asked to finish.
        EventBus.getDefault().post(new PopToMainPageEvent());
    }

    public void reloadPage() {
       // Null-safe so it is a no-op before initView has created the wrapper.
       if (webViewWrapper != null) {
           webViewWrapper.reload();
       }
    }

    /**
     * Call before the fragment's onActivityCreated; the host activity does this before committing
     * the fragment.
     */
    public void setShowNativeNavBar(boolean showNativeNavBar) {
        this.showNativeNavBar = showNativeNavBar;
    }

    @Override
    public void showErrorView(String msg) {
        // No effect before initErrorView runs.
        if (errorView != null) {
            errorView.setText(msg);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // No effect before initLoadingView runs.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment.
     */
    private static class PageUriInterceptor extends SimpleUriInterceptor {

        private String currentUrl;

        @Override
        public void onPageFinished(IWebViewWrapper wrapper, Uri uri) {
            super.onPageFinished(wrapper, uri);
            // Overwritten on every finished page load, so it tracks in-page navigation too.
            currentUrl = uri.toString();
        }

        public String getCurrentUrl() {
            return currentUrl;
        }
    }
}
