/*
 * Base activity that creates its presenter, attaches itself as the presenter's view, and forwards
 * pause, resume and destroy to it. onCreate runs a fixed order. On recreation it first restores
 * subclass state and gives a presenter to each IMvpView fragment that has none. It then runs
 * initView, creates the presenter and calls onTakeView, runs setListener, then the activity's
 * initData and finally the presenter's initData. Subclasses supply createPresenter for the
 * activity and createFragmentPresenter for its fragments.
 */
package cn.valvofen.lib.mvp.view;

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

public abstract class AbstractMvpActivity<PresenterType extends IMvpPresenter> extends AppCompatActivity implements IViewListener {
    private PresenterType presenter;

    public AbstractMvpActivity() {
    }

    /**
     * Restored fragments are new instances whose presenter fields start null. Each fragment
     * implementing IMvpView with a null presenter gets one from createFragmentPresenter; fragments
     * that already have one are left alone.
     */
    private void restoreFragmentPresenter() {
        FragmentManager fragmentMgr = this.getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentMgr.getFragments();
        if (fragmentList != null) {
            Iterator iterator = fragmentList.iterator();

            while(iterator.hasNext()) {
                Fragment fragment = (Fragment)iterator.next();
                if (fragment != null && fragment instanceof IMvpView) {
                    IMvpView<IMvpPresenter> mvpView = (IMvpView)fragment;
                    if (mvpView.getPresenter() == null) {
                        mvpView.setPresenter(this.createFragmentPresenter(mvpView));
                    }
                }
            }
        }
    }

    protected abstract IMvpPresenter createFragmentPresenter(IMvpView view);

    protected abstract PresenterType createPresenter();

    /**
     * Compares class names exactly, so an instance of a subclass of clazz does not match. Returns
     * the first matching fragment in the manager's list, or null when none match or the list is
     * null.
     */
    protected final <T extends Fragment> T findFragment(Class<T> clazz) {
        String name = clazz.getName();
        FragmentManager fragmentMgr = this.getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentMgr.getFragments();
        if (fragmentList != null) {
            Iterator iterator = fragmentList.iterator();

            while(iterator.hasNext()) {
                Fragment fragment = (Fragment)iterator.next();
                if (fragment != null && fragment.getClass().getName().equals(name)) {
                    return (T)fragment;
                }
            }
        }
        return null;
    }

    protected final PresenterType getPresenter() {
        return this.presenter;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LOG.warning(this.getClass().getSimpleName(), "Activity被非正常销毁后恢复了");
            this.onRestoreRequireInstanceState(savedInstanceState);
            this.restoreFragmentPresenter();
        } else {
            LOG.info(Module.MVP, this.getClass().getSimpleName(), "Activity执行onCreate");
        }

        this.initView();
        // createPresenter is called only when no presenter exists yet, and its result must not be
        // null, because onTakeView is called on it next.
        if (this.presenter == null) {
            this.presenter = this.createPresenter();
        }

        this.presenter.onTakeView(this);
        this.setListener();
        this.initData(savedInstanceState);
        this.presenter.initData();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The presenter empties its view reference here. Pause, resume and destroy all assume
        // onCreate has already set the presenter.
        this.presenter.onDestroy();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onPause() {
        super.onPause();
        this.presenter.onPause();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onResume() {
        super.onResume();
        this.presenter.onResume();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state is written after super into the same Bundle that onCreate later hands to
        // onRestoreRequireInstanceState.
        this.onSaveRequireInstanceState(outState);
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onStart() {
        super.onStart();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    protected void onStop() {
        super.onStop();
        LOG.info(Module.MVP, this.getClass().getSimpleName());
    }

    public void setListener() {
    }
}
