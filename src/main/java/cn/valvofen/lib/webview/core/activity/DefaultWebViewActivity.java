/*
 * Runs the web view activity with no delayed setup, its fragment container visible from the start,
 * and a slide-out transition when it finishes.
 */
package cn.valvofen.lib.webview.core.activity;

import res.AnimRes;

/**
 * 默认WebViewActivity实现
 */
public class DefaultWebViewActivity extends AbstractWebViewActivity {

    @Override
    protected boolean delayInitViewAndData() {
        return false;
    }

    @Override
    protected boolean isFragmentContainerDefaultVisible() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish so it overrides the exit animation for this close.
        overridePendingTransition(AnimRes.lib_widget_push_right_in, AnimRes.lib_widget_push_right_out);
    }
}
