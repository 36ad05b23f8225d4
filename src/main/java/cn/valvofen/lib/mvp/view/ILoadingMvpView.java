/*
 * A view implementing this receives loading show and hide calls forwarded by AbstractPresenter.
 */
package cn.valvofen.lib.mvp.view;

public interface ILoadingMvpView {
    void dismissLoading();

    void showLoading();
}
