/*
 * Setup hooks that AbstractMvpActivity and AbstractMvpFragment call during creation (initView,
 * setListener, initData) and during state save and restore.
 */
package cn.valvofen.lib.mvp.listener;

import android.os.Bundle;

public interface IViewListener {
    void initData(Bundle bundle);

    void initView();

    void onRestoreRequireInstanceState(Bundle bundle);

    void onSaveRequireInstanceState(Bundle bundle);

    void setListener();
}
