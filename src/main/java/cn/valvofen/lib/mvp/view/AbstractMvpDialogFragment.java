/*
 * Base dialog fragment whose presenter is supplied from outside through setPresenter rather than
 * created here. onCreateDialog builds a Dialog with the subclass style, runs initView on it,
 * attaches this fragment to the presenter and wires listeners. onActivityCreated then restores
 * subclass state on recreation and runs this fragment's initData followed by the presenter's.
 * onCreateView sizes the dialog window from getDialogWith and getDialogHeight. The presenter
 * receives pause and resume, and is destroyed together with the view.
 */
package cn.valvofen.lib.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.mvp.listener.IDialogViewListener;
import cn.valvofen.lib.mvp.presenter.IMvpPresenter;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

public abstract class AbstractMvpDialogFragment<PresenterType extends IMvpPresenter> extends SimpleDialogFragment implements IDialogViewListener, IMvpView<PresenterType> {
    private boolean initialized;
    private AppCompatActivity mActivity;
    private PresenterType presenter;

    public AbstractMvpDialogFragment() {
    }

    protected AppCompatActivity getContainerActivity() {
        return this.mActivity;
    }

    protected abstract int getDialogHeight();

    protected abstract int getDialogStyle();

    protected abstract int getDialogWith();

    public PresenterType getPresenter() {
        return this.presenter;
    }

    /**
     * The presenter is not null-checked here, so setPresenter must have been called before this
     * runs, or presenter.initData throws.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            LOG.warning(this.getClass().getSimpleName(), "Fragment非正常销毁恢复");
            this.onZZRestoreInstanceState(savedInstanceState);
        } else {
            LOG.info(Module.MVP, this.getClass().getSimpleName(), "Fragment正常初始化");
        }

        this.initData(savedInstanceState);
        this.presenter.initData();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; otherwise this cast throws ClassCastException
        // during attach. The captured host is what getContainerActivity returns.
        this.mActivity = (AppCompatActivity)context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LOG.info(Module.MVP, this.getClass().getSimpleName(), "onCreate");
        } else {
            LOG.warning(this.getClass().getSimpleName(), "onCreate Fragment非正常销毁恢复");
        }

    }

    /**
     * Returns null without touching the presenter when no activity is available. Otherwise the
     * presenter must already be set, since onTakeView is called on it.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getFragmentActivity();
        if (activity != null) {
            Dialog dialog = new Dialog(activity, this.getDialogStyle());
            this.initView(dialog);
            this.presenter.onTakeView(this);
            this.setListener();
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * setWindowParams runs before setLayout, so any width or height it sets is replaced here. A
     * height of zero or less becomes -2, the ViewGroup.LayoutParams value for WRAP_CONTENT: a
     * getDialogHeight of 0 gives a window that wraps its content. The width is passed unchanged,
     * for example -1 for MATCH_PARENT.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Window window = this.getDialog().getWindow();
        if (window != null) {
            this.setWindowParams(window);
            int width = this.getDialogWith();
            int height = this.getDialogHeight();
            if (height <= 0) {
                height = -2;
            }

            window.setLayout(width, height);
        }

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    /**
     * The presenter is destroyed with the view rather than in onDestroy, so its view reference
     * empties as soon as the dialog's view goes away. The null check tolerates a presenter that
     * was never set.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onPause();
        }

        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }

        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state goes into the same Bundle that onActivityCreated later passes to
        // onZZRestoreInstanceState.
        this.onZZSaveInstanceState(outState);
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onStart() {
        super.onStart();
        if (!this.initialized) {
            this.initialized = true;
        }

        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onStop() {
        super.onStop();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void setListener() {
    }

    public void setPresenter(PresenterType presenterType) {
        this.presenter = presenterType;
    }

    protected void setWindowParams(Window window) {
    }
}
