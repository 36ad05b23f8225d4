/*
 * Shows a privacy prompt pinned to the bottom of the screen at full width, with a title, a
 * description and two buttons. newInstance keeps the title, description and callback in plain
 * fields, not in the arguments. onCreateDialog builds the Dialog, sets the window to bottom
 * gravity and match-parent width, and then initView fills the texts and wires each button to its
 * callback method followed by a dismiss.
 */
package cn.valvofen.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;

import app.res.LayoutRes;
import res.StyleIds;
import app.res.ViewIds;

import java.lang.ref.WeakReference;

public class CommonPrivacyDialog extends SimpleDialogFragment {

    /**
     * View references are filled by initView each time the dialog is built.
     */
    Button closeButton;
    Button confirmButton;

    TextView titleTv;
    /**
     * Set only by newInstance and not saved, so on recreation setText receives whatever the field
     * holds.
     */
    String title;
    TextView descTv;
    String desc;

    private Callback callback;

    private void initView(Dialog dialog) {
        closeButton = dialog.findViewById(ViewIds.cancel_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button first calls its callback method, if a callback is set, and then
                // dismisses the fragment with state loss allowed.
                if (callback != null) {
                    callback.onCancelDialogButtonClick();
                }
                CommonPrivacyDialog.this.dismissAllowingStateLoss();
            }
        });
        confirmButton = dialog.findViewById(ViewIds.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgreeDialogButtonClick();
                }
                CommonPrivacyDialog.this.dismissAllowingStateLoss();
            }
        });
        titleTv = dialog.findViewById(ViewIds.title_tv);
        titleTv.setText(title);
        descTv = dialog.findViewById(ViewIds.desc_tv);
        descTv.setText(desc);
    }

    /**
     * The values go into fields and not into setArguments, so they exist only on this instance.
     */
    public static CommonPrivacyDialog newInstance(final String title, final String desc, Callback callback) {

        CommonPrivacyDialog dialog = new CommonPrivacyDialog();
        dialog.callback = callback;
        dialog.title = title;
        dialog.desc = desc;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog built in onCreateDialog passes its own theme,
        // StyleIds.AlertDialogStyle_Translucent, to the Dialog constructor.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getFragmentActivity();
        // If no activity is attached, activity is null here and is still passed to the Dialog
        // constructor.
        Dialog dialog = new InnerDialog(activity, StyleIds.AlertDialogStyle_Translucent, CommonPrivacyDialog.this);
        dialog.setContentView(LayoutRes.lib_widget_common_privacy_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Placing the window at the bottom with match-parent width makes the prompt span the
        // screen's full width along its lower edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // initView runs after setContentView, because it looks up views inside that layout.
        initView(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Fixed at false, so only the two buttons close the prompt.
        return false;
    }

    /**
     * Dialog subclass that holds the fragment through a WeakReference, so the Dialog does not keep
     * the fragment reachable. Its dismiss override only calls super.
     */
    private static class InnerDialog extends Dialog {
        private WeakReference<CommonPrivacyDialog> weakFragment;

        public InnerDialog(Context context, int themeResId, CommonPrivacyDialog fragment) {
            super(context, themeResId);
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }

    public interface Callback {

        void onAgreeDialogButtonClick();

        void onCancelDialogButtonClick();
    }
}
