/*
 * Turns two page-callable calls, scan and safetyScan, into the launch of a native scanner screen.
 * Each call logs its JSON argument and runs its work through execute. It stops if
 * canPerformClickAction rejects it, then parses a ScanJSParameter and asks for camera permission.
 * Only when permission is granted does it call scanWithHMS, which starts DefinedActivity with this
 * interface's event id. QRCodeJSMethod later matches a result against that id. The two calls
 * differ only in the safetyScan flag on the intent. A JSON string that parses to null, or a denied
 * permission, ends the call with nothing sent back to the page.
 */
package cn.valvofen.lib.qrcode.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.qrcode.activity.DefinedActivity;
import cn.valvofen.lib.qrcode.model.ScanJSParameter;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class QRCodeJSInterface extends SimpleJSInterface {

    /**
     * Launches from the activity returned by bottomActivity when there is one, and otherwise from
     * the context supplied by ContextFactory.
     */
    private void scanWithHMS(ScanJSParameter parameter, boolean safetyScan) {
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }
        Intent intent = new Intent(context, DefinedActivity.class);
        // QRCodeJSMethod compares this id with its own event id, so only the page that asked for
        // the scan reacts to the result.
        intent.putExtra("targetEventId", getEventId());
        intent.putExtra("actionType", parameter.getActionType());
        intent.putExtra("finishClosingPage", true);
        intent.putExtra("safetyScan", safetyScan);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that
        // is not an Activity, which is the case on the ContextFactory fallback path.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void safetyScan(String json) {
        LOG.info(Module.QRCODE_SCAN, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                // Returns without scanning when canPerformClickAction rejects the action filed
                // under this method's key.
                if (!canPerformClickAction("QRCodeJSInterface.safetyScan")) return;
                final ScanJSParameter parameter = JsonUtil.parseObject(json, ScanJSParameter.class);
                // JSON that yields no ScanJSParameter ends the call silently.
                if (parameter != null) {
                    AppPermissionManager.requestCameraPermission(getActivity(), new AppPermissionManager.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            LOG.info(Module.QRCODE_SCAN, "scanWithHMS");
                            scanWithHMS(parameter, true);
                        }

                        // Denial ends the flow here, and the page receives no callback.
                        @Override
                        public void onDenied() {

                        }
                    });

                }

            }
        });
    }

    @JavascriptInterface
    public void scan(String json) {
        LOG.info(Module.QRCODE_SCAN, "json: [%s]", json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The same guard as in safetyScan, with its own key, so the two calls are filtered
                // separately.
                if (!canPerformClickAction("QRCodeJSInterface.scan")) return;

                final ScanJSParameter parameter = JsonUtil.parseObject(json, ScanJSParameter.class);
                if (parameter != null) {

                    AppPermissionManager.requestCameraPermission(getActivity(), new AppPermissionManager.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            LOG.info(Module.QRCODE_SCAN, "scanWithHMS");
                            // Passes false, so the resulting event makes QRCodeJSMethod call
                            // onQRCodeScanCallback with escaped plain text instead of Base64.
                            scanWithHMS(parameter, false);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        });

    }
}
