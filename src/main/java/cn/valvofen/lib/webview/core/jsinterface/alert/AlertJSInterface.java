/*
 * Bridges page JavaScript to two native dialogs: a bottom action sheet and a centered confirm
 * alert. Each bridge method logs the raw JSON and hands the rest to execute. There the JSON is
 * parsed into a parameter object, and the dialog is shown only if the hosting activity exists and
 * is not finishing. Button taps and dismissals go back to the page through the AlertJSMethod from
 * findAlertJSMethod, which is looked up again at callback time, so a page whose WebView has
 * detached gets no callback.
 */
package cn.valvofen.lib.webview.core.jsinterface.alert;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.core.jsmethod.AlertJSMethod;
import cn.valvofen.lib.webview.core.model.BottomActionSheetJSParameter;
import cn.valvofen.lib.webview.core.model.CenterAlertParameter;
import cn.valvofen.lib.widget.actionsheet.ActionItem;
import cn.valvofen.lib.widget.actionsheet.ActionSheet;
import cn.valvofen.lib.widget.dialog.AlertDialog;

/**
 * 提示框JavascriptInterface
 *
 */
public class AlertJSInterface extends SimpleJSInterface {

    /**
     * Returns null, with a warning, when no AlertJSMethod is registered or when the WebView is
     * detached. The detached check runs after the lookup, so a found method is still discarded
     * once the view is gone, and every caller must null-check the result.
     */
    private AlertJSMethod findAlertJSMethod() {
        AlertJSMethod method = findJSMethod(AlertJSMethod.class);
        if (method == null) {
            LOG.warning(Module.WEBVIEW, "Can not find [AlertJSMethod]");
        }
        if (isWebViewDetached()) {
            LOG.warning(Module.WEBVIEW, "WebView detached");
            method = null;
        }
        return method;
    }

    @JavascriptInterface
    public void showBottomActionSheet(final String json) {
        LOG.info(Module.WEBVIEW, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // 前端快速点击时，会弹出多个窗口
                if (!canPerformClickAction("AlertJSInterface.showBottomActionSheet")) {
                    return;
                }

                // Validation result: V1 holds the verdict and V2 the reason. On failure the reason
                // is shown in a toast and nothing is sent back to the page.
                final BottomActionSheetJSParameter parameter = JsonUtil.parseObject(json, BottomActionSheetJSParameter.class);
                Coupon<Boolean, String> result = JSModelUtil.isValid(parameter);
                if (result.getV1()) {
                    // Action items are numbered by their position in actionNames, so names
                    // ["Copy", "Share"] become items 0 and 1.
                    ActionItem[] actionItems = new ActionItem[parameter.getActionNames().size()];
                    for (int i = 0; i < parameter.getActionNames().size(); i++) {
                        String actionName = parameter.getActionNames().get(i);
                        ActionItem item = new ActionItem(i, actionName);
                        actionItems[i] = item;
                    }
                    // The activity is checked after the items are built. If it is missing or
                    // finishing, no sheet appears and the page receives no callback at all.
                    FragmentActivity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                            .setTitle(parameter.getTitle())
                            .setSubTitle(parameter.getSubTitle())
                            .setCancelActionTitle(parameter.getCancelButtonName())
                            .setActionItems(actionItems)
                            .setCancelableOnTouchOutside(parameter.getCancelableOnTouchOutside())
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onActionButtonClick(ActionSheet actionSheet, int index) {
                                    AlertJSMethod method = findAlertJSMethod();
                                    if (method != null) {
                                        // A tap reports the index given by the sheet, with false
                                        // and an empty string.
                                        method.onBottomActionSheetCallback(index, false, "");
                                    }
                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                    AlertJSMethod method = findAlertJSMethod();
                                    // Only dismissals flagged as cancel report back, as index -1
                                    // with true and an empty string. Other dismissals send
                                    // nothing.
                                    if (method != null && isCancel) {
                                        method.onBottomActionSheetCallback(-1, true, "");
                                    }
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showRawToast(ContextFactory.getContext(), String.format("参数不合法 [%s]", result.getV2()));
                }
            }
        });
    }

    @JavascriptInterface
    public void showCenterAlert(final String json) {
        LOG.info(Module.WEBVIEW, "showCenterAlert, json = %s", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the action sheet, this path has no click throttling and no validation.
                // JSON that parses to null is dropped without any toast or callback.
                CenterAlertParameter parameter = JsonUtil.parseObject(json, CenterAlertParameter.class);
                if (parameter != null) {
                    showCenterAlert(parameter);
                }
            }
        });
    }

    /**
     * The dialog is created before the activity check, so it is built even when it ends up not
     * shown. Every button press sends the parameter's alert id together with the button's which
     * value, letting the page match the reply to the alert that asked.
     */
    private void showCenterAlert(final CenterAlertParameter parameter) {
        final AlertDialog dialog = AlertDialog.newDialog(parameter.getTitle(), parameter.getContent(),
                parameter.getConfirmBtn(), parameter.getCancelBtn(), new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int which, Object obj) {
                        AlertJSMethod method = findAlertJSMethod();
                        if (method != null) {
                            method.onCenterAlertCallback(parameter.getAlertId(), which);
                        }
                    }
                });

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // All center alerts are shown under this one fixed tag string.
        dialog.showDialog(activity, "AlertJSInterface_center_alert");
    }
}
