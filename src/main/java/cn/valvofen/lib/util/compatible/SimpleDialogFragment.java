/*
 * A DialogFragment that sends its dialog's cancel and dismiss events through two
 * DetachableClickListener wrappers back to its own onCancel and onDismiss. The wrappers are set on
 * the dialog in onActivityCreated. In onDestroyView they are removed from the dialog and cleared,
 * so a dialog that outlives the view no longer calls back into the fragment. An optional callback
 * hears about dismissal and destruction, getting the jumped flag on destroy. showAllowingStateLoss
 * shows the fragment through a transaction committed with commitAllowingStateLoss, after setting
 * DialogFragment's private show-state fields by reflection.
 */
package cn.valvofen.lib.util.compatible;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valvofen.lib.util.log.LOG;

import java.lang.reflect.Field;

/**
 * 可在状态丢失时显示的DialogFragment。
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Used to look up DialogFragment's private fields for showAllowingStateLoss.
     */
    private static final Class dialogFragmentClass = DialogFragment.class;
    /**
     * Despite its name, this wrapper carries the dismiss listener.
     */
    DetachableClickListener clickListener;
    DetachableClickListener cancelListener;
    /**
     * Passed to onFragmentDestroy as isInterupt. It is only false here, so any other value comes
     * from a subclass.
     */
    protected boolean jumped = false;
    /**
     * Kept from onAttach so getFragmentActivity can still return an activity when getActivity()
     * gives null.
     */
    private FragmentActivity mFragmentActivity;
    private ZZDialogFragmentCallback callback;

    public SimpleDialogFragment() {
        cancelListener = DetachableClickListener.wrap(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LOG.warning("onCancel");
                SimpleDialogFragment.this.onCancel(dialog);
            }
        });
        clickListener = DetachableClickListener.wrap(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LOG.info("onDismiss");
                SimpleDialogFragment.this.onDismiss(dialog);
            }
        });
    }

    public FragmentActivity getFragmentActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        return mFragmentActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LOG.info();
        super.onActivityCreated(savedInstanceState);
        // Both wrappers are installed after super.onActivityCreated, which this code assumes has a
        // dialog to return.
        getDialog().setOnCancelListener(cancelListener);
        getDialog().setOnDismissListener(clickListener);

        // One hook drives both settings, and its default of false makes the dialog neither
        // cancelable nor closed by an outside touch. A subclass overrides isCanceledOnTouchOutside
        // to enable both together.
        getDialog().setCancelable(isCanceledOnTouchOutside());
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof FragmentActivity) {
            mFragmentActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LOG.info("onCancel");
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.info();
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (callback != null) {
            // The callback runs before super.onDestroy, while the fragment is still in its destroy
            // step.
            callback.onFragmentDestroy(this, jumped);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LOG.info("onDestroyView");
        // Detaches the listeners from the dialog and empties both wrappers before the view is
        // destroyed, so no further cancel or dismiss callback reaches this fragment.
        if (getDialog() != null) {
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
        if (clickListener != null) {
            clickListener.clearListener();
        }
        if (cancelListener != null) {
            cancelListener.clearListener();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LOG.info("onDismiss");
        super.onDismiss(dialog);
        // The callback is told only after DialogFragment's own dismiss handling has run.
        if (callback != null) {
            callback.onFragmentDismiss(this);
        }
    }

    public void setCallback(ZZDialogFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // 通过反射设置DialogFragment的内部显示状态
        try {
            // Writes DialogFragment's private mDismissed field, then mShownByMe, by reflection. If
            // a field is not found or cannot be set, the stack trace is printed and the show still
            // goes ahead.
            Field mDismissField = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissField.setAccessible(true);
            mDismissField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        // An already added fragment is shown again rather than added a second time.
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved.
        if (isAdded()) {
            ft.show(this);
        } else {
            ft.add(this, tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Override point for subclasses; it controls both cancelable and cancel-on-touch-outside.
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public boolean supportClearFromQueue() {
        return true;
    }

    public interface ZZDialogFragmentCallback {
        void onFragmentDestroy(SimpleDialogFragment fragment, boolean isInterupt);

        void onFragmentDismiss(SimpleDialogFragment fragment);
    }
}
