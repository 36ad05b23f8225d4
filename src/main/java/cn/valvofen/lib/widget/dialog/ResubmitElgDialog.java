/*
 * A dialog fragment that shows an inflated layout with a resubmit button; newDialog stores the
 * caller's callback, onCreateDialog wires the button to onClick, and a click notifies the callback
 * before the dialog closes.
 */
package cn.valvofen.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * 重新提交对话框
 */
public class ResubmitElgDialog extends SimpleDialogFragment implements View.OnClickListener {
    private Callback callback;

    public static ResubmitElgDialog newDialog(ResubmitElgDialog.Callback callback) {
        ResubmitElgDialog d = new ResubmitElgDialog();
        d.callback = callback;
        return d;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.lib_widget_resubmit_button) {
            if (callback != null) {
                callback.onResubmitDialogButtonClick();
            }
        }
        // Every click routed here closes the dialog after any callback returns; the state-loss
        // variant avoids the exception a plain dismiss throws once the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(LayoutRes.ib_widget_resubmitelgdialog, null);
        builder.setView(dialogView);
        dialogView.findViewById(ViewIds.lib_widget_resubmit_button).setOnClickListener(this);
        return builder.create();
    }

    public interface Callback {
        void onResubmitDialogButtonClick();
    }
}
