/*
 * Hosts a WebViewFragment in a full-screen container that the activity builds in code. onCreate
 * first styles the status bar from the "url" extra, which also decides whether the page is
 * immersive. It then builds the view and fragment, unless a subclass asks to delay that. A url
 * containing wv_immersive=true makes the status bar transparent and tells the fragment to skip its
 * native navigation bar. Activity results and key presses go to the fragment before default
 * handling.
 */
package cn.valvofen.lib.webview.core.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.core.fragment.WebViewFragment;
import cn.valvofen.lib.webview.core.interceptor.StyleUriInterceptor;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

import app.res.ViewIds;

import java.util.List;

public abstract class AbstractWebViewActivity extends FragmentActivity {

    /**
     * Matched as a plain substring anywhere in the url extra, not as a parsed query parameter.
     */
    private static final String STYLE_IMMERSIVE = "wv_immersive=true";
    /**
     * Set only by createWapFragment, so it stays null until initViewAndData has run without a
     * saved state.
     */
    private WebViewFragment webViewFragment;
    /**
     * Written by setStatusBarStyle during onCreate and read by createWapFragment, so the status
     * bar step must come first.
     */
    private boolean isImmersive = false;

    private void createWapFragment() {
        // Guard so repeated calls never add a second fragment.
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            webViewFragment.setShowNativeNavBar(!isImmersive);
            // The fragment gets the activity's intent extras as its arguments, which is where it
            // reads values such as hasBottomView.
            webViewFragment.setArguments(getIntent().getExtras());
            // Replace needs the container view with this id, so initView must have called
            // setContentView first; allowing state loss means the commit does not throw if state
            // was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.lib_webview_component_activity_fragment_container, webViewFragment).commitAllowingStateLoss();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardware() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    private void initActivityConfig() {
        // 设置软键盘不自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // 设置背景透明度
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void initView() {
        // Window flags and input mode are set before setContentView installs the layout.
        enableHardware();
        initActivityConfig();
        // The container is built in code, not inflated; its id is what createWapFragment and
        // showFragmentContainer look up.
        FrameLayout pageFrameLayout = new FrameLayout(this);
        if (isFragmentContainerDefaultVisible()) {
            pageFrameLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the container's layout space; a subclass can reveal it later with
            // showFragmentContainer.
            pageFrameLayout.setVisibility(View.INVISIBLE);
        }
        // 设置Activity布局
        pageFrameLayout.setId(ViewIds.lib_webview_component_activity_fragment_container);
        setContentView(pageFrameLayout);
    }

    public String getCurrentUrl() {
        // Returns null until the fragment exists; otherwise it is the last finished page or the
        // starting url.
        return webViewFragment != null ? webViewFragment.getCurrentUrl() : null;
    }

    /**
     * 是否延迟加载view和data
     */
    protected abstract boolean delayInitViewAndData();

    /**
     * 加载fragment的容器是否默认可见
     */
    protected abstract boolean isFragmentContainerDefaultVisible();

    public void initData(Bundle savedInstanceState) {
        // With a saved state no new fragment is created here; the fragment manager restores the
        // one that was in the container.
        if (savedInstanceState != null) {
            restoreFragmentPresenter();
        } else {
            createWapFragment();
        }
    }

    /**
     * 初始化视图和数据
     *
     * @param savedInstanceState
     */
    protected void initViewAndData(Bundle savedInstanceState) {
        // The view must come first because the fragment transaction in initData targets the
        // container it creates.
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewFragment != null) {
            // Forwarded so the fragment's file chooser and web view wrapper can handle results for
            // requests they started.
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs even when view setup is delayed, so isImmersive is known before any fragment is
        // created.
        setStatusBarStyle();
        // When a subclass returns true, no content view or fragment exists until it calls
        // initViewAndData itself.
        if (!delayInitViewAndData()) {
            initViewAndData(savedInstanceState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewFragment != null) {
            // The fragment, and through it each JS method, gets first chance; only unconsumed keys
            // reach the default handling, such as back finishing the activity.
            if (webViewFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void restoreFragmentPresenter() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
            }
        }
    }

    private void setStatusBarStyle() {
        String url = getIntent().getStringExtra("url");
        // A missing url extra takes the non-immersive path.
        if (url != null && url.contains(STYLE_IMMERSIVE)) {
            isImmersive = true;
            DevicesUtils.setStatusbarTransparent(this);
        } else {
            try {
                NavigationBarStyle defaultStyle = WebViewComponents.getViewFactory().getDefaultStyle();
                // The shared default style is copied so changes read from this url do not leak
                // into other pages.
                defaultStyle = defaultStyle.deepCopy();
                // Fills the copied style with values taken from the url, such as the bar
                // background color used next.
                new StyleUriInterceptor().transformUri(Uri.parse(url), defaultStyle);

                String barColor = defaultStyle.getBackgroundColor();
                // An empty color string gives a white status bar; a non-empty one must be a format
                // Color.parseColor accepts.
                DevicesUtils.setStatusBarColorWithBlackWord(
                        this,
                        StringUtils.isNotEmpty(barColor) ? Color.parseColor(barColor) : Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the styling path, including an unparsable color, falls back to
                // a white status bar background.
                DevicesUtils.setStatusbarWhiteBkg(this);
            }
        }
    }

    protected void showFragmentContainer() {
        // Returns without effect if initView has not yet set the content view.
        View fragmentContainer = findViewById(ViewIds.lib_webview_component_activity_fragment_container);
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }
}
