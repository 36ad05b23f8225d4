/*
 * Hosts the bottom tabbar, selecting the home tab on first display and tracking page start and
 * stop for analytics. Once the tabbar is laid out, its height plus 6 dp is posted as a
 * TabHeightEvent, which MainActivity uses as the bottom padding of its loading overlay.
 */
package cn.valvofen.android.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import cn.valvofen.android.R;
import cn.valvofen.android.model.EnterForegEvent;
import cn.valvofen.android.model.TabHeightEvent;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.core.model.QueryFailedElgEvent;

import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends Fragment {

    /**
     * 底部tabbar
     */
    private DynamicTabbar tabbarContainer;

    /**
     * Makes the default home selection happen only on the first onStart, so later starts keep the
     * user's tab.
     */
    private boolean isFirstViewWillAppear = true;

    /**
     * Runs from onActivityCreated, after the view exists and before onStart reads tabbarContainer.
     */
    private void initView() {

        // 初始化TabbarContainer
        tabbarContainer = (DynamicTabbar) getView().findViewById(R.id.app_fragment_main_tab_ll);

        tabbarContainer.setWeakFragment(this);
        tabbarContainer.bindTabbarData();

        tabbarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height is posted only once, from the first layout pass.
                tabbarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int tabbarContainerHeight = tabbarContainer.getMeasuredHeight();
                // For example, a measured height of 150 px on a density-3 screen adds 18 px,
                // posting 168.
                tabbarContainerHeight += DevicesUtils.dip2px(ContextFactory.getContext(), 6);
                TabHeightEvent tabHeightEvent = new TabHeightEvent(tabbarContainerHeight);
                EventBus.getDefault().post(tabHeightEvent);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_fragment_main, null);
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and end tracking use the same class name and are paired on onStart and onStop.
        AnalyticsTracker.trackPageStart(getClass().getName());
        if (isFirstViewWillAppear) {
            // 首次显示时默认选中首页
            tabbarContainer.setCurrentItem("home");
        }
        isFirstViewWillAppear = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackPageEnd(getClass().getName());
    }

    /**
     * 接收到从后台进入前台的事件
     */
    @Subscribe
    public void onReceiveEnterForeground(EnterForegEvent enterForegEvent) {
    }

    /**
     * 接收到 Elg失败代码
     */
    @Subscribe
    public void onReceiveQueryFailedElg(QueryFailedElgEvent qfe) {
        String json = qfe.getJsonString();

        if (StringUtils.isNotEmpty(json)) {
        }
    }
}
