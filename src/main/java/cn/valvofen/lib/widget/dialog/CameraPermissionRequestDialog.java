/*
 * Asks the user to agree or decline before camera access, using a custom layout inside a platform
 * AlertDialog. newDialog stores the callback in a field. onCreateDialog inflates the view and
 * sends both buttons to onClick, which calls the matching callback method and closes the dialog.
 * Outside touches do not dismiss it.
 */
package cn.valvofen.lib.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;

import app.res.LayoutRes;
import app.res.ViewIds;

public class CameraPermissionRequestDialog extends SimpleDialogFragment implements View.OnClickListener {

    private Callback callback;

    public interface Callback {

        void onAgreeDialogButtonClick();

        void onCancelDialogButtonClick();
    }

    public static CameraPermissionRequestDialog newDialog(Callback callback) {
        CameraPermissionRequestDialog dialog = new CameraPermissionRequestDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are told apart by view id. A click on any other view still reaches the dismiss
        // below without calling the callback.
        if (id == ViewIds.lib_widget_agree_button) {
            if (callback != null) {
                callback.onAgreeDialogButtonClick();
            }
        } else if (id == ViewIds.lib_widget_cancel_button) {
            if (callback != null) {
                callback.onCancelDialogButtonClick();
            }
        }
        // Runs for both buttons, so the dialog always closes after the callback returns.
        this.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        // requireActivity throws IllegalStateException if the fragment is not attached, while the
        // builder above takes getActivity directly.
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(LayoutRes.lib_widget_camera_request_dialog, null);
        builder.setView(view);
        view.findViewById(ViewIds.lib_widget_agree_button).setOnClickListener(this);
        view.findViewById(ViewIds.lib_widget_cancel_button).setOnClickListener(this);
        return builder.create();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Fixed at false, so only the two buttons close this dialog.
        return false;
    }
}
