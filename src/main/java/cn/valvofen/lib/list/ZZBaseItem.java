/*
 * Base for ZZItem implementations that holds the activity, fragment and click listener. The
 * adapter hands it the group's listener through setItemClickListener when the item is created.
 * Subclasses call one of the handleItemClickListener overloads from their own click handlers to
 * forward a click with a position. The attach and detach callbacks are empty for subclasses to
 * override.
 */
package cn.valvofen.lib.list;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * androidx下的基本Item
 *
 */
public abstract class ZZBaseItem<T> implements ZZItem<T> {
    protected ZZItemClickListener itemClickListener;
    protected FragmentActivity activity;
    protected Fragment fragment;

    public ZZBaseItem(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    /**
     * 处理Item点击事件的回调方法
     *
     * @param itemView 当前Item的根View
     * @param clickId 作为itemType传给监听
     * @param position Item的下标位置
     */
    public void handleItemClickListener(View itemView, int clickId, int position) {
        if (null != itemClickListener) {
            itemClickListener.onItemClickListener(position, clickId, itemView.getId(), itemView);
        }
    }

    @Override
    public void setItemClickListener(ZZItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 处理Item点击事件的回调方法，位置取自View的tag
     * @param v itemView
     * @param clickId 作为itemType传给监听
     */
    protected void handleItemClickListener(View v, int clickId) {
        // The position comes from the view's plain tag, not the keyed tag ZZBaseAdapter sets, so a
        // subclass must store an Integer tag on v itself; otherwise the click is dropped.
        Object object = v.getTag();
        if (object != null && object instanceof Integer) {
            int position = (int) object;
            if (null != itemClickListener) {
                itemClickListener.onItemClickListener(position, clickId, v.getId(), v);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
