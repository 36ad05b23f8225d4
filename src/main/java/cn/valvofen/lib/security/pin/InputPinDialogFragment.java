/*
 * Shows a bottom-anchored dialog that takes a six-digit PIN for one shield, posts it to a verify
 * endpoint and reports the outcome through an ISecurityResultHandler. newInstance fills the fields
 * directly, and only requestId, shieldId and isCloudShield go into instance state and are
 * restored; shieldIndex, shieldName and resultHandler are not part of that state. The network
 * callback acts only while dismissed is false. On a qualified result it sets callbackExecuted,
 * dismisses and reports "0" with the PIN, and onDismiss reports "-1" only if nothing was reported,
 * so the handler is called at most once. InnerDialog hides the keyboard on every dismiss through a
 * weak reference to the fragment.
 */
package cn.valvofen.lib.security.pin;

import static cn.valvofen.lib.util.model.Module.PIN;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.res.LayoutRes;
import res.StyleIds;
import app.res.ViewIds;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.system.InputMethodUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuo.customview.VerificationCodeView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for the PinView's input-complete events. deleteContent does nothing, so only a full
 * entry triggers work.
 */
public class InputPinDialogFragment extends SimpleDialogFragment implements VerificationCodeView.InputCompleteListener {

    /**
     * 校验云盾PIN码接口地址
     */
    private static final String GET_USERCA_PIN_PATH = "/cloudshieldpin/verify";

    /**
     * 请求流水号
     */
    private long requestId;

    private PinView pinView;

    /**
     * 云盾Id
     */
    private String shieldId;

    /**
     * 盾在列表中的序号
     */
    private int shieldIndex;

    /**
     * 盾的名称
     */
    private String shieldName;

    private TextView nameTv;

    private boolean isCloudShield;

    private Net verifyUserCAPinApi;

    /**
     * PIN码输入结果的回调
     */
    private ISecurityResultHandler resultHandler;

    /**
     * dialog是否关闭
     */
    private boolean dismissed = false;

    /**
     * Set before any handler call, so whichever of the qualified path or onDismiss runs first is
     * the only one to report.
     */
    private boolean callbackExecuted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a no-title theme for the fragment, but onCreateDialog builds its own InnerDialog
        // with a translucent style.
        setStyle(SimpleDialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // Restores the three values written by onSaveInstanceState. onViewStateRestored repeats
        // the same reads.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getLong("requestId");
            shieldId = savedInstanceState.getString("shieldId");
            isCloudShield = savedInstanceState.getBoolean("isCloudShield");
        }
        LOG.info(PIN, "InputPinDialogFragment onCreate, requestId = %s, " +
                "shieldId = %s, isCloudShield = %s, dismissed = %s", requestId, shieldId, isCloudShield, dismissed);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getFragmentActivity();
        // Passes this fragment so the dialog can hide the keyboard whenever it is dismissed, even
        // when the fragment's own close paths are not used.
        Dialog dialog = new InnerDialog(activity, StyleIds.AlertDialogStyle_Translucent, this);
        dialog.setContentView(LayoutRes.lib_security_dialog_input_pin);
        Window dialogWin = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWin.getAttributes();
        // Anchors the window to the bottom at full width.
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWin.setAttributes(dialogParams);
        initView(dialog);
        return dialog;
    }

    /**
     * Null-checked because InnerDialog.dismiss can call this whether or not the PIN view was
     * found.
     */
    private void hideKeyboard() {
        if (pinView != null) {
            EditText et = pinView.getEditText();
            if (et != null) {
                LOG.info(PIN, "hideKeyboard");
                et.clearFocus();
                InputMethodUtils.hideKeyboard(et);
            }
        }
    }

    private void initView(Dialog dialog) {
        nameTv = dialog.findViewById(ViewIds.lib_security_dialog_input_pin_name_tv);
        // For example, shieldIndex 2 and shieldName "A" give "#2A". A null name is formatted as
        // the text "null".
        nameTv.setText(String.format("#%s%s", shieldIndex, shieldName));
        pinView = dialog.findViewById(ViewIds.lib_security_dialog_input_pin_code);
        pinView.setInputCompleteListener(this);
        // Runs 50 ms later through the view's message queue, so focus and the keyboard are
        // requested after the dialog content is set.
        pinView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.getEditText().requestFocus();
                InputMethodUtils.showKeyboard(pinView.getEditText());
            }
        }, 50);
        dialog.findViewById(ViewIds.lib_security_dialog_input_pin_close_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hideKeyboard(pinView.getEditText());
                // Dismissing triggers onDismiss, which reports the "-1" cancel result when no
                // result was reported yet.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Fields are assigned directly rather than through fragment arguments, so after recreation
     * only the three values saved in onSaveInstanceState come back.
     */
    public static InputPinDialogFragment newInstance(long requestId, String shieldId, int shieldIndex,
                                                     String shieldName, boolean isCloudShield,
                                                     ISecurityResultHandler resultHandler) {
        InputPinDialogFragment fragment = new InputPinDialogFragment();
        fragment.requestId = requestId;
        fragment.shieldId = shieldId;
        fragment.shieldIndex = shieldIndex;
        fragment.shieldName = shieldName;
        fragment.isCloudShield = isCloudShield;
        fragment.resultHandler = resultHandler;
        return fragment;
    }

    @Override
    public void deleteContent() {
    }

    @Override
    public void inputComplete() {
        String inputContent = pinView.getInputContent();
        // Only an entry of exactly six characters sends a request. There is no in-flight guard, so
        // each completed entry starts its own request.
        if (StringUtils.isNotEmpty(inputContent) && inputContent.length() == 6) {
            LOG.info(PIN, "inputComplete");
            verifyUserPin(inputContent);
        }
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    private void verifyUserPin(final String pin) {
        LOG.info(PIN, "VerifyUserPin begin, requestId = %s, shieldId = %s, isCloudShield = %s, " +
                "dismissed = %s", requestId, shieldId, isCloudShield, dismissed);
        String url = DomainManager.getApiUrl(GET_USERCA_PIN_PATH);
        Map<String, Object> requestBody = new HashMap<>();
        Map<String, String> pinInfoMap = new HashMap<>();
        pinInfoMap.put("shieldId", shieldId);
        pinInfoMap.put("pin", pin);
        requestBody.put("pinInfo", pinInfoMap);
        // caType is 1 for a cloud shield and 2 otherwise.
        if (isCloudShield) {
            requestBody.put("caType", 1);
        } else {
            requestBody.put("caType", 2);
        }
        String json = JsonUtil.toJSONString(requestBody);
        verifyUserCAPinApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, json))
                .requestFlag("verifyUserCAPinApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Stays null on a transport failure, a nonzero server code or a parse
                        // error, and null routes to the error toast below.
                        Boolean qualified = null;
                        boolean errorFlag = !response.isSuccess()
                                || response.getServerErrorCode() != 0;
                        String errorMsg = null;
                        if (!errorFlag) {
                            try {
                                JSONObject jsonObj = JSON.parseObject(response.getRawString());
                                // With fastjson, a missing "qualified" key reads as false, which
                                // leads to the incorrect-PIN toast rather than an error.
                                qualified = jsonObj.getBooleanValue("qualified");
                            } catch (Exception e) {
                                LOG.warning(PIN, "VerifyUserPin parse json error, requestId = %s, shieldId = %s," +
                                        " isCloudShield = %s, dismissed = %s", requestId, shieldId,
                                        isCloudShield, dismissed);
                                errorMsg = "解析JSON出错";
                            }
                        } else if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                            errorMsg = response.getErrorMsg();
                        } else {
                            errorMsg = "服务器未知错误";
                        }
                        if (qualified != null) {
                            LOG.info(PIN, "VerifyUserPin success, requestId = %s, shieldId = %s, isCloudShield = %s, " +
                                            "qualified = %s, dismissed = %s",
                                    requestId, shieldId, isCloudShield, qualified, dismissed);
                        } else {
                            LOG.warning(PIN, "VerifyUserPin failed, requestId = %s, shieldId = %s, isCloudShield = %s, " +
                                    "errorMsg = %s, dismissed = %s", requestId, shieldId, isCloudShield,
                                    errorMsg, dismissed);
                        }
                        // 只有在对话框未关闭的情况下，才执行后续流程
                        if (!dismissed) {
                            // If the user closed the dialog while the request was in flight, the
                            // result is only logged, because onDismiss has already reported the
                            // cancel.
                            if (qualified != null) {
                                if (qualified) {
                                    // 关闭对话框
                                    callbackExecuted = true;
                                    // callbackExecuted is set first, so the onDismiss triggered by
                                    // this dismissal does not report a cancel.
                                    hideKeyboard();
                                    dismissAllowingStateLoss();
                                    // 调用回调函数，通知其他模块PIN码合格
                                    if (resultHandler != null) {
                                        // The verified PIN is passed back with code "0" and an
                                        // empty message.
                                        resultHandler.onPinInputComplete("0", "", pin);
                                    }
                                } else {
                                    // A wrong PIN keeps the dialog open with no report, and the
                                    // user can enter another six digits.
                                    ToastUtils.showRawToast(ContextFactory.getContext(), "PIN码不正确，请重新输入");
                                }
                            } else {
                                String toastMsg = String.format("校验PIN码出错 [%s]", errorMsg);
                                ToastUtils.showRawToast(ContextFactory.getContext(), toastMsg);
                            }
                        }
                    }
                })
                .build();
        verifyUserCAPinApi.sendRequest();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Marks the dialog as closed so a network result that arrives later does nothing.
        dismissed = true;
        // 若未曾执行过回调函数，则执行（用户直接关闭了对话框）。保证回调函数一旦执行，就一定有返回结果
        if (!callbackExecuted) {
            callbackExecuted = true;
            if (resultHandler != null) {
                // Cancel is reported with code "-1" and an empty PIN.
                resultHandler.onPinInputComplete("-1", "用户取消", "");
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("requestId", requestId);
        outState.putString("shieldId", shieldId);
        outState.putBoolean("isCloudShield", isCloudShield);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Reads the same keys as onCreate, so both restore points agree.
        requestId = savedInstanceState.getLong("requestId");
        shieldId = savedInstanceState.getString("shieldId");
        isCloudShield = savedInstanceState.getBoolean("isCloudShield");
    }

    /**
     * Dialog subclass that hides the fragment's keyboard before any dismissal, including ones not
     * started by the fragment.
     */
    private static class InnerDialog extends Dialog {

        /**
         * Weak, so the dialog does not keep the fragment alive, and dismiss skips hiding the
         * keyboard if the fragment is gone.
         */
        private WeakReference<InputPinDialogFragment> weakFragment;

        public InnerDialog(Context context, int themeResId, InputPinDialogFragment fragment) {
            super(context, themeResId);
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void dismiss() {
            InputPinDialogFragment fragment = weakFragment.get();
            if (fragment != null) {
                fragment.hideKeyboard();
            }
            super.dismiss();
        }
    }
}
