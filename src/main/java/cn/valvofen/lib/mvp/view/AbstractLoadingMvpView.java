/*
 * A plain View that implements the dialog setup hooks and the view-presenter contract, with every
 * hook left empty so subclasses override only what they use. getPresenter returns null and
 * setPresenter stores nothing, so this class itself keeps no presenter assigned through IMvpView.
 */
package cn.valvofen.lib.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import cn.valvofen.lib.mvp.listener.IDialogViewListener;
import cn.valvofen.lib.mvp.presenter.IMvpPresenter;

public class AbstractLoadingMvpView<T extends IMvpPresenter> extends View implements IDialogViewListener, IMvpView<T> {
    public AbstractLoadingMvpView(Context context) {
        super(context);
    }

    public AbstractLoadingMvpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLoadingMvpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getPresenter() {
        return null;
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initView(Dialog dialog) {
    }

    public void onZZRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onZZSaveInstanceState(Bundle outState) {
    }

    public void setListener() {
    }

    public void setPresenter(T presenter) {
    }
}
