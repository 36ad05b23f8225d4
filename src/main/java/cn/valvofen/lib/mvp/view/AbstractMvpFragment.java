/*
 * Base fragment that attaches itself to a presenter supplied through setPresenter and drives it
 * through the fragment lifecycle. onActivityCreated runs a fixed order. On recreation it restores
 * subclass state and assigns presenters to IMvpView child fragments that lack one. It then runs
 * initView, onTakeView, setListener, the fragment's initData and the presenter's initData. A
 * fragmentBusUrl string survives recreation through the saved Bundle, and the host activity
 * captured in onAttach is exposed to subclasses.
 */
package cn.valvofen.lib.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valvofen.lib.mvp.listener.IViewListener;
import cn.valvofen.lib.mvp.presenter.IMvpPresenter;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractMvpFragment<PresenterType extends IMvpPresenter> extends Fragment implements IViewListener, IMvpView<PresenterType> {
    /**
     * Saved under the key fragmentBusUrl in onSaveInstanceState and read back in onCreate; it
     * stays null until it is set or restored.
     */
    private String fragmentBusUrl;
    private AppCompatActivity mActivity;
    private PresenterType presenter;

    public AbstractMvpFragment() {
    }

    /**
     * Same scheme as the activity's fragment restore, applied to child fragments: any child
     * implementing IMvpView without a presenter gets one from createChildFragmentPresenter.
     */
    private void restoreChildFragmentPresenter() {
        FragmentManager fragmentMgr = this.getChildFragmentManager();
        if (fragmentMgr != null) {
            List<Fragment> fragmentList = fragmentMgr.getFragments();
            if (fragmentList != null) {
                Iterator iterator = fragmentList.iterator();

                while(iterator.hasNext()) {
                    Fragment fragment = (Fragment)iterator.next();
                    if (fragment != null && fragment instanceof IMvpView) {
                        IMvpView<IMvpPresenter> mvpView = (IMvpView<IMvpPresenter>) fragment;
                        if (mvpView.getPresenter() == null) {
                            mvpView.setPresenter(this.createChildFragmentPresenter(mvpView));
                        }
                    }
                }
            }

        }
    }

    public final AppCompatActivity getContainerActivity() {
        return this.mActivity;
    }

    public String getFragmentBusUrl() {
        return this.fragmentBusUrl;
    }

    /**
     * Returns false both when onAttach has not yet captured a host activity and when the host is
     * finishing.
     */
    public boolean isActivityNotFinishing() {
        Activity activity = this.getContainerActivity();
        boolean isFinishing = activity == null || activity.isFinishing();
        return !isFinishing;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            LOG.warning(this.getClass().getSimpleName(), "Fragment非正常销毁恢复");
            this.onRestoreRequireInstanceState(savedInstanceState);
            this.restoreChildFragmentPresenter();
        } else {
            LOG.info(Module.MVP, this.getClass().getSimpleName(), "Fragment正常初始化");
        }

        this.initView();
        // Unlike the null-guarded pause, resume and destroy, the presenter is used here without a
        // check, so setPresenter must be called before this point.
        this.presenter.onTakeView(this);
        this.setListener();
        this.initData(savedInstanceState);
        this.presenter.initData();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppCompatActivity makes this cast throw ClassCastException.
        this.mActivity = (AppCompatActivity)context;
        LOG.info(Module.MVP, this.getClass().getSimpleName(), "onAttach");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LOG.info(Module.MVP, this.getClass().getSimpleName(), "onCreate");
        } else {
            LOG.warning(this.getClass().getSimpleName(), "onCreate Fragment非正常销毁恢复");
        }

        // Only a recreated fragment reads the URL back. A fresh fragment keeps whatever
        // setFragmentBusUrl assigned before onCreate.
        if (savedInstanceState != null) {
            this.fragmentBusUrl = savedInstanceState.getString("fragmentBusUrl");
        }

    }

    public void onDestroy() {
        super.onDestroy();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
        // The presenter is released in onDestroy, after the view is gone, whereas the dialog base
        // releases it in onDestroyView.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onDetach() {
        super.onDetach();
        LOG.info(Module.MVP, this.getClass().getSimpleName(), "onDetach");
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
        // The URL is written before subclass state, so a subclass that puts a value under the same
        // key in onSaveRequireInstanceState overwrites it.
        outState.putString("fragmentBusUrl", this.fragmentBusUrl);
        this.onSaveRequireInstanceState(outState);
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onStart() {
        super.onStart();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void onStop() {
        super.onStop();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void setFragmentBusUrl(String fragmentBusUrl) {
        this.fragmentBusUrl = fragmentBusUrl;
    }

    public void setListener() {
    }

    public final PresenterType getPresenter() {
        return this.presenter;
    }

    public final void setPresenter(PresenterType presenterType) {
        this.presenter = presenterType;
    }


    /**
     * The default returns null, so restored child fragments keep a null presenter unless a
     * subclass overrides this.
     */
    protected IMvpPresenter createChildFragmentPresenter(IMvpView mIFragmentMvpView) {
        return null;
    }

}
