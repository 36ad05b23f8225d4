/*
 * Handles feedback web pages. It opens weixin-scheme links outside the WebView, and it turns taps
 * on this page's log-upload navigation button into a consent dialog. The instance subscribes to
 * the default EventBus in onControllerCreate and unsubscribes in onControllerDestroy, so the two
 * calls must pair. Events are filtered by event id and button text. showAlert uploads
 * LOG_UPLOAD_MAX_DAY days of logs only when the user agrees.
 */
package cn.valvofen.extension.base.feedback;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.extension.base.log.LogUtil;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.model.NavbarJSMethodEvent;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackInterceptor extends SimpleUriInterceptor {
    private boolean isShowed = false;
    @Override
    public void onControllerCreate(IController controller, Uri uri, long event) {
        super.onControllerCreate(controller, uri, event);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageStarted(IWebViewWrapper view, Uri uri) {
        super.onPageStarted(view, uri);
    }

    @Subscribe
    public void onReceiveNavbarJSMethodEvent(NavbarJSMethodEvent event) {
        // 只处理本页面导航栏右侧“上传日志”按钮的点击
        if (event.getEventId() != getEventId()) {
            return;
        }
       // Both conditions must hold: a right-button click whose text equals NAV_RIGHT_TEXT, as set
       // by FeedBackJSInterface.showPage.
       if (event.isRightClick()){
            if (FeedbackConstant.NAV_RIGHT_TEXT.equals(event.getRightText())){
                showAlert();
            }
       }
    }
    @Override
    public boolean shouldOverrideUrlLoading(IWebViewWrapper view, Uri uri) {
        String scheme = uri.getScheme();
        // Returning true keeps the WebView from loading the weixin URL itself. Every other scheme
        // returns false and loads normally.
        if (FeedbackConstant.SCHEMA_WEIXIN.equals(scheme)){
            // Opened with the application context, not the page's activity.
            IntentUtils.openView(ContextFactory.getContext() , uri);
            return true;
        }
        return false;
    }

    private void showAlert(){
        Activity activity = AppManager.getAppManager().currentActivity();
        // The dialog needs a FragmentManager, so the tap is silently dropped unless the current
        // activity is a FragmentActivity that is not finishing.
        if (activity == null || !(activity instanceof FragmentActivity) || activity.isFinishing()){
            return;
        }
        SimpleDialogFragment feedbackDialog =
                AlertDialog.newDialog(
                        FeedbackConstant.NAV_RIGHT_TEXT,
                        "请上传日志帮助我们更好地定位和解决问题。" +
                                "日志中仅包含故障记录及其他必要的系统信息。" +
                                "且日志只会被用来作故障定位分析使用。",
                        "同意",
                        "不同意",
                        new AlertDialog.Callback() {
                            @Override
                            public void onAlertDialogButtonClick(String content, int which, Object extra) {
                                if (which == 1){ // 点击了确定
                                    // Unlike FeedBackHelper.uploadLog, no success dialog follows
                                    // this upload, and the span is fixed at LOG_UPLOAD_MAX_DAY.
                                    LogUtil.uploadLogs(FeedbackConstant.LOG_UPLOAD_MAX_DAY);
                                }
                            }
                        });
        try {
            // Exceptions from showing the dialog are printed and otherwise ignored.
            feedbackDialog.showAllowingStateLoss(((FragmentActivity) activity).getSupportFragmentManager(), "feedback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
