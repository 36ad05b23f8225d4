/*
 * Lets host activities and fragments read and assign a view's presenter after recreation.
 */
package cn.valvofen.lib.mvp.view;

public interface IMvpView<T> {
    T getPresenter();

    void setPresenter(T presenter);
}
