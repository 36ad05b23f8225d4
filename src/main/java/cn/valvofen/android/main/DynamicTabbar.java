/*
 * Builds the app's bottom tab bar from the TabbarManager configuration. It swaps one
 * WebViewFragment per tab inside a host fragment's child fragment manager. setWeakFragment must
 * come before bindTabbarData, because building the tabs adds fragments and loads icons through
 * that host. bindTabbarData inflates a view for each configured item, tags it with its position
 * and adds every tab's fragment up front. A click later shows the cached fragment, recolors the
 * items, posts a TabClickEvent with that fragment's event ID and requests the unread count. The
 * view also handles tab-switch, pop-to-home, unread-count and reload events from the default
 * EventBus.
 */
package cn.valvofen.android.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.valvofen.android.R;
import cn.valvofen.android.model.TabClickEvent;
import cn.valvofen.android.msg.MessageEvent;
import cn.valvofen.android.msg.MessageManager;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.event.ReloadWebViewEvent;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.model.JSEvent;
import cn.valvofen.lib.webview.core.fragment.WebViewFragment;
import cn.valvofen.lib.webview.core.model.PopToMainPageEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 底部Tab CustomView
 *
 */
public class DynamicTabbar extends LinearLayout implements View.OnClickListener {

    /**
     * Caches tab fragments keyed by the full H5 URL. If a key is present, the fragment was already
     * added, so commitFragment only shows it.
     */
    private Map<String, WeakReference<WebViewFragment>> fragmentsMap= new HashMap<>();

    /**
     * Host fragment whose child fragment manager holds the tab pages and whose activity loads the
     * icons. It refers to nothing until setWeakFragment is called.
     */
    private WeakReference<Fragment> weakFragment = new WeakReference<>(null);

    /**
     * itemInfos is the tab configuration. tabbarItems holds the inflated item views in the same
     * order, each tagged with its index into itemInfos.
     */
    private List<TabbarItemInfo> itemInfos;
    private List<View> tabbarItems;

    public DynamicTabbar(Context context) {
        super(context);
        init();
    }

    public DynamicTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicTabbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DynamicTabbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void addFragment(Fragment f) {
        // All existing children are hidden in the same transaction that adds the new fragment, so
        // only the new one stays shown. commitAllowingStateLoss lets the commit go through even
        // after the host's state is saved.
        FragmentTransaction transaction =  weakFragment.get().getChildFragmentManager().beginTransaction();
        hideAllFragment(transaction, f);
        transaction.add(R.id.app_fragment_main_container_fl, f, f.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    private void addTabbarItemView(TabbarItemInfo itemInfo, int position) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.app_tabbar_item, null);
        TextView titleTv = (TextView) itemView.findViewById(R.id.app_tabbar_item_tv);
        ImageView imgIv = (ImageView) itemView.findViewById(R.id.app_tabbar_item_iv);

        titleTv.setText(itemInfo.getName());
        titleTv.setTextColor(Color.parseColor("#A7B4DC"));

        // A named drawable from the app package is set at once when it exists. getIdentifier
        // returns 0 for an unknown name, so that case is skipped.
        if(itemInfo.getLocalResourceForAndroid() != null && StringUtils.isNotEmpty(itemInfo.getLocalResourceForAndroid())) {
            int resourceId = getResources().getIdentifier(itemInfo.getLocalResourceForAndroid(), "drawable", getContext().getPackageName());
            if(resourceId > 0) {
                imgIv.setImageResource(resourceId);
                LOG.warning(Module.APP,"DynamicTabbar resourceId = [%s]",resourceId);
            }
        }

        // The normal icon from the configuration is then loaded and replaces the image if a bitmap
        // arrives.
        bindImage(itemInfo.getIconNormal(), imgIv);

        itemView.setOnClickListener(this);
        // The tag is the item's position in itemInfos, and onClick, updateState and setCurrentItem
        // read it back.
        itemView.setTag(position);

        tabbarItems.add(itemView);
        // Inserting at position keeps the child order the same as the configuration order.
        addView(itemView, position);
    }

    private void bindImage(String url, ImageView imgIv) {
        // The callback changes the image only when a bitmap is delivered, so a failed load leaves
        // the current image in place.
        TabbarManager.loadIconResource(weakFragment.get().getActivity(), url, new TabbarManager.IconLoadCallback() {
            @Override
            public void onIconLoadComplete(Bitmap bitmap) {
                if (bitmap != null) {
                    imgIv.setImageBitmap(bitmap);
                }
            }
        });
    }

    private WebViewFragment commitFragment(String url) {
        // Example: the first call for a URL creates a fragment, adds it and caches it. A second
        // call with the same URL finds the entry and only shows that fragment, hiding the others.
        WeakReference<WebViewFragment> ff = fragmentsMap.get(url);
        WebViewFragment f;
        if (ff == null) {
            f = newWebViewFragment(url);
            addFragment(f);
            fragmentsMap.put(url, new WeakReference<>(f));
        } else {
            f = ff.get();
            showFragment(f);
        }
        return f;
    }

    private void hideAllFragment(FragmentTransaction transaction, Fragment f) {
        // Every child except f is hidden, so after the transaction only f stays shown.
        List<Fragment> frags = weakFragment.get().getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment fragment : frags) {
                if (fragment != f) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    /**
     * Loads the tab configuration and joins the EventBus. No item views exist until bindTabbarData
     * runs.
     */
    private void init() {
       setOrientation(HORIZONTAL);
       setGravity(Gravity.CENTER);
       itemInfos = new ArrayList<>();
       tabbarItems = new ArrayList<>();
       itemInfos = TabbarManager.getInstance().getTabbarConfig();
       EventBus.getDefault().register(this);

    }

    private WebViewFragment newWebViewFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hasBottomView", true);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showFragment(Fragment f) {
        FragmentTransaction transaction =  weakFragment.get().getChildFragmentManager().beginTransaction();
        hideAllFragment(transaction, f);
        transaction.show(f);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The loop index is compared with position. The two match the tags because items were added at
     * their positions in order. The chosen item gets the selected color and icon, and every other
     * item gets the normal ones, so each icon is reloaded on every call.
     */
    private void updateState(int position) {
        TextView titleTv;
        ImageView imgIv;
        View itemView;
        int index;
        for(int i = 0 ; i < tabbarItems.size() ; i +=1) {
            itemView = tabbarItems.get(i);
            index = ((Integer) itemView.getTag()).intValue();

            titleTv = (TextView) itemView.findViewById(R.id.app_tabbar_item_tv);
            imgIv = (ImageView) itemView.findViewById(R.id.app_tabbar_item_iv);

            if(i == position) {
                titleTv.setTextColor(Color.parseColor("#3366FF"));
                bindImage(itemInfos.get(index).getIconSelected(), imgIv);
            } else {
                titleTv.setTextColor(Color.parseColor("#A7B4DC"));
                bindImage(itemInfos.get(index).getIconNormal(), imgIv);
            }
        }
    }

    /**
     * 绑定底部Tab数据
     */
    public void bindTabbarData() {
        TabbarItemInfo itemInfo;
        // Each pass adds a fragment through addFragment, which hides all earlier ones. After the
        // loop, the last tab's page is shown and no item has the selected color yet, because
        // updateState is not called here.
        for(int i = 0; i < itemInfos.size(); i++) {
            itemInfo = itemInfos.get(i);
            addTabbarItemView(itemInfo, i);
            commitFragment(DomainManager.getH5Url(itemInfo.getUrl()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabbarItems == null)
            return;

        View itemView;
        LayoutParams params;
        // Each item gets an equal share of the screen width. For example, five tabs on a 1080
        // pixel wide screen get 216 pixels each, and integer division drops any remainder.
        int count = tabbarItems.size();
        int unitWidth;
        for(int i = 0; i < count; i++) {
            itemView = tabbarItems.get(i);
            unitWidth = getResources().getDisplayMetrics().widthPixels / itemInfos.size();
            params = new LayoutParams(unitWidth, LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag gives the configuration index. Items are recolored first, then the tab's
        // fragment is shown or created.
        int position=((Integer) v.getTag()).intValue();
        updateState(position);
        TabbarItemInfo itemInfo = itemInfos.get(position);
        WebViewFragment f = commitFragment(DomainManager.getH5Url(itemInfo.getUrl()));
        // The event carries the shown fragment's event ID, so only that page's AppTabJSMethod
        // accepts the click. It drops events with other IDs.
        EventBus.getDefault().post(new TabClickEvent(f.getEventId(), itemInfo.getItemType()));
        // Each tab click also asks MessageManager for the unread message count.
        MessageManager.getInstance().requestUnReadMsgCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabbarItems != null) {
            // Both lists are emptied and the view leaves the bus, so events after detach find no
            // items to update.
            tabbarItems.clear();
        }
        if (itemInfos != null) {
            itemInfos.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReceiveJSEvent(JSEvent event) {
        // Only the switch-main-tab key with a non-empty value is handled. The value is a tab type
        // such as home or msg and is passed on to setCurrentItem.
        if ("event_key_switch_main_tab".equals(event.getKey()) && StringUtils.isNotEmpty(event.getValue())) {
            String tabType = event.getValue();
            if (tabType != null) {
                LOG.warning(Module.APP, "DynamicTabbar onReceiveJSEvent EVENT_KEY_SWITCH_MAIN_TAB，tabType = [%s]", tabType);
                setCurrentItem(tabType);
            }
        }
    }

    @Subscribe
    public void onReceiveMessageEvent(MessageEvent event) {
        if (tabbarItems == null || !CollectionsUtil.isNotEmpty(tabbarItems)) {
            return;
        }
        // Finds the first configured item of type msg and shows its unread badge when the count is
        // above zero. Otherwise the badge is hidden with INVISIBLE, so the layout keeps its space.
        for(int i = 0; i < tabbarItems.size(); i++) {
            View tabItem = tabbarItems.get(i);
            TabbarItemInfo itemInfo = itemInfos.get(i);
            if (itemInfo.getItemType().equals("msg")) {
                TextView msgUnReadTv = tabItem.findViewById(R.id.app_tabbar_msg_unread_tv);
                if (msgUnReadTv != null) {
                    LOG.warning(Module.APP, "DynamicTabbar onReceiveMessageEvent，unread msg = [%s]", event.getUnReadCount());
                    if (event.getUnReadCount() > 0) {
                        msgUnReadTv.setVisibility(View.VISIBLE);
                    } else {
                        msgUnReadTv.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }
    }

    @Subscribe
    public void onReceivePopToMainPageEvent(PopToMainPageEvent event) {
        // Going back to the main page selects the home tab through the same click path as a user
        // tap.
        setCurrentItem("home");
        LOG.warning(Module.APP,"DynamicTabbar onReceivePopToMainPageEvent");
    }



    @Subscribe
    public void onReceiveReloadWebViewEvent (ReloadWebViewEvent event) {
        LOG.warning(Module.APP,"DynamicTabbar onReceiveReloadWebViewEvent");
        if (fragmentsMap != null && !fragmentsMap.isEmpty()) {
            for (final WeakReference<WebViewFragment> ff : fragmentsMap.values()) {
                // Each cached page is reloaded on the UI thread, because the bus calls subscribers
                // on the posting thread by default.
                weakFragment.get().getActivity().runOnUiThread(() -> {
                    ff.get().reloadPage();
                    LOG.warning(Module.APP,"DynamicTabbar onReceiveReloadWebViewEvent reloadPage");
                });
            }
        }
    }

    /**
     * Selects the first item whose configured type equals tabType by simulating a click.
     * Recoloring, fragment switching and the TabClickEvent then follow the onClick path. An
     * unknown type changes nothing.
     */
    public void setCurrentItem(String tabType) {
        View selectedView;
        int index;
        for(int i = 0 ; i < tabbarItems.size(); i++) {
            selectedView = tabbarItems.get(i);
            index = ((Integer)selectedView.getTag()).intValue();
            if (tabType.equals(itemInfos.get(index).getItemType())) {
                selectedView.performClick();
                break;
            }
        }
    }

    /**
     * Must be called before bindTabbarData or any click, because fragment transactions and icon
     * loads go through this host.
     */
    public void setWeakFragment(Fragment f) {
        this.weakFragment = new WeakReference<>(f);
    }
}
