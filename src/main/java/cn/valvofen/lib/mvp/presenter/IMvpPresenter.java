/*
 * Presenter contract: attaching a view, weak access to it, data initialization, and pause, resume
 * and destroy callbacks.
 */
package cn.valvofen.lib.mvp.presenter;

import java.lang.ref.WeakReference;

public interface IMvpPresenter<ViewType> {
    WeakReference<ViewType> getWeakView();

    void initData();

    void onDestroy();

    void onPause();

    void onResume();

    void onTakeView(ViewType view);
}
