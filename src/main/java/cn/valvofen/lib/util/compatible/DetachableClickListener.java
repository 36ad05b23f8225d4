/*
 * Stands between a dialog and one cancel or dismiss listener, forwarding each callback only while
 * it still holds the delegate. The delegate reference is dropped either by an explicit
 * clearListener call or when the dialog's decor view leaves its window, so the dialog stops
 * reaching the wrapped listener. Each instance is built by wrap around one listener type only, so
 * the other delegate field stays null and that callback does nothing.
 */
package cn.valvofen.lib.util.compatible;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

import cn.valvofen.lib.util.log.LOG;

public final class DetachableClickListener implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {

    private DialogInterface.OnCancelListener delegateOnCancalListener;
    private DialogInterface.OnDismissListener delegateOnDismissListener;

    private DetachableClickListener(DialogInterface.OnCancelListener onCancelListener) {
        delegateOnCancalListener = onCancelListener;
    }

    private DetachableClickListener(DialogInterface.OnDismissListener onDismissListener) {
        delegateOnDismissListener = onDismissListener;
    }

    public static DetachableClickListener wrap(DialogInterface.OnCancelListener onCancelListener) {
        return new DetachableClickListener(onCancelListener);
    }

    public static DetachableClickListener wrap(DialogInterface.OnDismissListener onDismissListener) {
        return new DetachableClickListener(onDismissListener);
    }

    public void clearListener() {
        delegateOnCancalListener = null;
        delegateOnDismissListener = null;
    }

    /**
     * Clear reference to delegate listener automatically when dialog's window detached from its holder
     *
     * @param dialog dialog to watch
     */
    public void clearOnDetach(Dialog dialog) {
        // Assumes the dialog already has a window. The listener is added to that window's decor
        // view observer and clears both delegates on detach.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                LOG.warning("ZZDialogFragment");
                delegateOnCancalListener = null;
                delegateOnDismissListener = null;
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The delegate may be null, either because it was cleared or because this instance wraps
        // the other listener type, so the call is skipped.
        if (delegateOnCancalListener != null) {
            delegateOnCancalListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (delegateOnDismissListener != null) {
            delegateOnDismissListener.onDismiss(dialogInterface);
        }
    }
}
