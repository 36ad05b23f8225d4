/*
 * Shows the log-upload consent dialog over the current activity and, after an agreed upload, a
 * thank-you dialog. The Agree callback calls LogUtil.uploadLogs with the caller's day count, then
 * posts showSuccessAlert to the main looper two seconds later. Both dialogs need a live
 * FragmentActivity and use the tag "feedback".
 */
package cn.valvofen.extension.base.log;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.extension.base.feedback.FeedbackConstant;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.widget.dialog.AlertDialog;

public class FeedBackHelper {

    /**
     * Confirmation shown after an upload. Its only button closes it and uploads nothing more.
     */
    public static void showSuccessAlert(){
        Activity activity = AppManager.getAppManager().currentActivity();
        // The current activity is looked up again after the delay, so if it is no longer a live
        // FragmentActivity no confirmation appears.
        if (activity == null || !(activity instanceof FragmentActivity) || activity.isFinishing()){
            return;
        }
        SimpleDialogFragment feedbackDialog = AlertDialog.newDialog(
                null,
                "哇，日志传好啦🥰感谢哟！理解您的小烦恼，立刻分析问题!",
                "知道了",
                null,
                null);
        try {
            feedbackDialog.showAllowingStateLoss(((FragmentActivity) activity).getSupportFragmentManager(), "feedback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadLog(final int maxDay){
        Activity activity = AppManager.getAppManager().currentActivity();
        // With no live FragmentActivity, neither a dialog nor an upload happens.
        if (activity == null || !(activity instanceof FragmentActivity) || activity.isFinishing()){
            return;
        }
        SimpleDialogFragment feedbackDialog = AlertDialog.newDialog(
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
                            // Covers maxDay days, counting today.
                            LogUtil.uploadLogs(maxDay);
                            // The confirmation is scheduled on a fixed 2000 ms delay and does not
                            // wait for or check the outcome of uploadLogs.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FeedBackHelper.showSuccessAlert();
                                }
                            }, 2000);
                        }
                    }
                });
        try {
            feedbackDialog.showAllowingStateLoss(((FragmentActivity) activity).getSupportFragmentManager(), "feedback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
