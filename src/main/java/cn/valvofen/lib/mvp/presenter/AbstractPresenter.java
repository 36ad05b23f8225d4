/*
 * Base presenter that holds its view only through a weak reference, so a view that is gone reads
 * as null instead of being kept alive. onTakeView replaces the reference and onDestroy resets it
 * to an empty one. showLoading and dismissLoading forward to the view only when it still exists
 * and implements ILoadingMvpView; otherwise they do nothing.
 */
package cn.valvofen.lib.mvp.presenter;

import cn.valvofen.lib.mvp.view.ILoadingMvpView;

import java.lang.ref.WeakReference;

public abstract class AbstractPresenter<ViewType> implements IMvpPresenter<ViewType> {
    private WeakReference<ViewType> weakView = new WeakReference<>(null);

    public void dismissLoading() {
        ViewType view = this.getWeakView().get();
        if (view != null && view instanceof ILoadingMvpView) {
            ((ILoadingMvpView) view).dismissLoading();
        }

    }

    public final WeakReference<ViewType> getWeakView() {
        return this.weakView;
    }

    public void onDestroy() {
        this.weakView = new WeakReference(null);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public final void onTakeView(ViewType view) {
        this.weakView = new WeakReference(view);
    }

    public void showLoading() {
        ViewType view = this.getWeakView().get();
        if (view != null && view instanceof ILoadingMvpView) {
            ((ILoadingMvpView) view).showLoading();
        }

    }
}
