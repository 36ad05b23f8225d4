/*
 * Shows a bottom-anchored dialog where the user types a six-digit PIN, optionally a second time to
 * confirm it, and passes the accepted PIN to an ISecurityResultHandler. newInstance fills the
 * fields. onCreateDialog builds an InnerDialog, and initView wires the PinView so that each
 * completed entry calls inputComplete. inputComplete stores the entry under the current Step, then
 * moves to CONFIRM, resets to FIRST on a mismatch, or dismisses and calls back with the PIN. The
 * request id, tips and confirm flag go into the saved-state bundle and are read back when the
 * fragment is recreated.
 */
package cn.valvofen.lib.security.pin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.InputMethodUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;

import com.tuo.customview.VerificationCodeView;

import app.res.LayoutRes;
import res.StyleIds;
import app.res.ViewIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * PIN码输入弹窗
 */
public class InputSecurityCodeDialogFragment extends SimpleDialogFragment implements VerificationCodeView.InputCompleteListener {

    /**
     * FIRST is the initial entry; CONFIRM is the repeat, which is compared against FIRST only when
     * confirmation is enabled.
     */
    private enum Step {
        FIRST,
        CONFIRM
    }

    private long requestId;
    private Step step = Step.FIRST;
    /**
     * Holds at most one PIN per Step, and resetStep clears it so a failed confirmation starts from
     * empty.
     */
    private final Map<Step, String> step2Pin = new HashMap<>();
    private TextView topDescTv;
    private PinView pinView;
    private String firstTip;
    private String confirmTip;
    /**
     * Decides whether a second, matching entry is needed before the handler is called.
     */
    private boolean needConfirmInput = false;

    private ISecurityResultHandler resultHandler;

    /**
     * Called from InnerDialog.dismiss; it does nothing when the view or its edit text is not yet
     * available, and it clears focus before hiding the keyboard.
     */
    private void hideKeyboard() {
        EditText editText;
        if (pinView != null && (editText = pinView.getEditText()) != null) {
            LOG.info(Module.PIN, "hideKeyboard");
            editText.clearFocus();
            InputMethodUtils.hideKeyboard(editText);
        }
    }

    private void initView(Dialog dialog) {
        topDescTv = dialog.findViewById(ViewIds.lib_security_dialog_input_code_desc);
        this.topDescTv.setText(this.firstTip);

        pinView = dialog.findViewById(ViewIds.lib_security_dialog_input_code_code);
        pinView.setInputCompleteListener(this);
        // Focus and the keyboard are requested from a runnable posted 50 ms later rather than
        // while the dialog is still being built.
        pinView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.getEditText().requestFocus();
                // pinView里面的输入框
                InputMethodUtils.showKeyboard(pinView.getEditText());
            }
        }, 50);

        dialog.findViewById(ViewIds.lib_security_dialog_input_code_close_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hideKeyboard(pinView.getEditText());
                // dismissAllowingStateLoss lets the close area work even after the fragment's
                // state has been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The values are set directly on fields instead of arguments, and confirmation is enabled only
     * when confirmTip is not blank; for example, null or "  " gives a single-entry dialog.
     */
    public static InputSecurityCodeDialogFragment newInstance(long requestId, String firstTip, String confirmTip, ISecurityResultHandler resultHandler) {
        InputSecurityCodeDialogFragment dialogFragment = new InputSecurityCodeDialogFragment();
        dialogFragment.requestId = requestId;
        dialogFragment.firstTip = firstTip;
        dialogFragment.confirmTip = confirmTip;
        dialogFragment.resultHandler = resultHandler;
        dialogFragment.needConfirmInput = StringUtils.isNotBlank(confirmTip);
        return dialogFragment;
    }

    /**
     * Only the confirmation branch of inputComplete calls this; it moves to CONFIRM, swaps the
     * prompt and empties the boxes.
     */
    private void nextStep() {
        step = Step.CONFIRM;
        if (needConfirmInput) {
            this.topDescTv.setText(confirmTip);
        }

        // 清理上一次输入的内容.
        pinView.clearInputContent();
    }

    /**
     * After a mismatch, discards both stored entries and returns to the first prompt.
     */
    private void resetStep() {
        step = Step.FIRST;
        step2Pin.clear();
        this.topDescTv.setText(firstTip);

        // 清理上一次输入的内容.
        pinView.clearInputContent();
    }

    @Override
    public void deleteContent() {

    }

    @Override
    public void inputComplete() {
        String inputStr = pinView.getInputContent();
        // Only a six-character entry is acted on; empty or shorter content leaves the step
        // unchanged.
        if(StringUtils.isNotEmpty(inputStr) && inputStr.length() == 6){
            LOG.info(Module.SECURITY, "inputComplete, requestId = %s, step = %s", requestId, step);
            // Overwrites any earlier entry stored for the same step.
            step2Pin.put(step, inputStr);

            if(needConfirmInput){
                if(step == Step.FIRST){
                    nextStep();
                }else if(step == Step.CONFIRM){
                    String firstInputStr = step2Pin.get(Step.FIRST);
                    // Example: FIRST "123456" then CONFIRM "123456" match and finish the dialog;
                    // CONFIRM "123465" shows a toast, and resetStep starts over.
                    if(firstInputStr != null && firstInputStr.equals(inputStr)){
                        // 两次输入的PIN码一致
                        LOG.info(Module.SECURITY, "inputComplete, requestId = %s, steps = %s", requestId, step2Pin.keySet());
                        // The dialog is dismissed before the handler receives "0", an empty string
                        // and the PIN.
                        dismissAllowingStateLoss();
                        if (resultHandler != null) {
                            resultHandler.onPinInputComplete("0", "", inputStr);
                        }
                    }else {
                        // 两次输入的PIN码不一致, 需要重新设置
                        LOG.warning(Module.SECURITY, "inputComplete 两次输入的PIN码不一致, requestId = %s, steps = %s", requestId, step2Pin.keySet());
                        ToastUtils.showRawToast(ContextFactory.getContext(), "两次输入的PIN码不一致，请重新设置");
                        resetStep();
                    }
                }
            }else {
                // Without confirmation the step never leaves FIRST, so the first six-digit entry
                // completes the dialog.
                if(step == Step.FIRST){
                    LOG.info(Module.SECURITY, "inputComplete, requestId = %s, steps = %s", requestId, step2Pin.keySet());
                    dismissAllowingStateLoss();
                    if (resultHandler != null) {
                        resultHandler.onPinInputComplete("0", "", inputStr);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a no-title theme before the dialog is created.
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // On recreation, the values set by newInstance are read back from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getLong("requestId");
            firstTip = savedInstanceState.getString("firstTip");
            confirmTip = savedInstanceState.getString("confirmTip");
            needConfirmInput = savedInstanceState.getBoolean("needConfirmInput");
        }

        LOG.info(Module.PIN, "InputSecurityCodeDialogFragment onCreate, requestId = %s", requestId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getFragmentActivity();
        // InnerDialog holds this fragment so its dismiss can hide the keyboard.
        Dialog dialog = new InnerDialog(activity, StyleIds.AlertDialogStyle_Translucent, this);
        dialog.setContentView(LayoutRes.lib_security_dialog_input_code);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchors the window to the bottom edge and stretches it to full width.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        this.initView(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate and onViewStateRestored.
        outState.putLong("requestId", requestId);
        outState.putBoolean("needConfirmInput", needConfirmInput);
        outState.putString("firstTip", firstTip);
        outState.putString("confirmTip", confirmTip);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Returns early when there is no saved state; otherwise it re-reads the id and tips, which
        // onCreate also reads.
        if (savedInstanceState == null) {
            return;
        }
        requestId = savedInstanceState.getLong("requestId");
        firstTip = savedInstanceState.getString("firstTip");
        confirmTip = savedInstanceState.getString("confirmTip");
    }

    private static class InnerDialog extends Dialog {

        /**
         * A weak reference, so the dialog does not keep the fragment reachable.
         */
        private WeakReference<InputSecurityCodeDialogFragment> weakFragment;

        public InnerDialog(Context context, int themeResId, InputSecurityCodeDialogFragment fragment) {
            super(context, themeResId);
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void dismiss() {
            // Hides the keyboard before the window closes; if the fragment has already been
            // collected, the dialog still closes.
            InputSecurityCodeDialogFragment fragment = weakFragment.get();
            if (fragment != null) {
                fragment.hideKeyboard();
            }

            super.dismiss();
        }
    }
}
