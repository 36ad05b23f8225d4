/*
 * Setup hooks for dialog-based views: initView receives the Dialog being built, alongside data,
 * listener and state save/restore hooks.
 */
package cn.valvofen.lib.mvp.listener;

import android.app.Dialog;
import android.os.Bundle;

public interface IDialogViewListener {
    void initData(Bundle bundle);

    public void initView(Dialog dialog);

    void onZZRestoreInstanceState(Bundle bundle);

    void onZZSaveInstanceState(Bundle bundle);

    void setListener();
}
