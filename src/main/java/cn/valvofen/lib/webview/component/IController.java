/*
 * Contract for the host of a web page screen. It shows or hides loading and error views, and pops
 * pages singly, all at once, by id or type lists, or all except one id or type. It also exposes
 * the host's container, activity and views.
 */
package cn.valvofen.lib.webview.component;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.widget.navigationbar.core.IView;

import java.util.List;

public interface IController {

    void showLoading();

    void dismissLoading();

    void showErrorView(String message);

    void hideErrorView();

    boolean pop(boolean animate);

    void popToMainPage();

    void popAll();

    void popById(List<String> id);

    void popByType(List<String> type);

    void popExcludeId(String id);

    void popExcludeType(String type);

    ViewGroup getViewContainer();

    FragmentActivity getActivity();

    List<IView> getViews();

    boolean hasBottomView();
}
