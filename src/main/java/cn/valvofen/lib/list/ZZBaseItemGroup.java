/*
 * Base item group that keeps the column mapping ZZBaseAdapter reads for span sizing, and the click
 * listener that gets copied into the items it creates. The adapter injects the activity and
 * fragment into every group in its constructor. setCustomItemClickListener can replace the
 * listener later.
 */
package cn.valvofen.lib.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.widget.recyclerview.adapter.RecycleListener;

/**
 * 功能:实现该接口后,组内的Item是不能重复的,也就是ItemType是唯一的
 *
 */
public abstract class ZZBaseItemGroup implements ZZItemGroup, RecycleListener{
    protected ZZItemClickListener itemClickListener = null;

    protected FragmentActivity activity;
    protected Fragment fragment;

    private int[][] maxColumnMapping;


    public ZZBaseItemGroup(int[][] maxColumnMapping) {
        this.maxColumnMapping = maxColumnMapping;
    }


    @Override
    public ZZItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     *  获取当前组件所能支持的列数,用于计算最小公倍数
     */
    public int[][] getMaxColumnMapping() {
        return maxColumnMapping;
    }

    /**
     * 初始化基本元素
     */
    public void injectionContext(FragmentActivity activity,Fragment fragment){
        this.activity = activity;
        this.fragment = fragment;
        // Same precedence as the adapter: a non-null fragment wins, and an existing listener stays
        // if neither implements the interface.
        if(fragment != null){
            if(fragment instanceof ZZItemClickListener){
                itemClickListener = (ZZItemClickListener) fragment;
            }
        }else if(activity instanceof ZZItemClickListener){
            itemClickListener = (ZZItemClickListener) activity;
        }
    }


    @Override
    public void onDestroy() {
        // After this, getMaxColumnMapping returns null.
        maxColumnMapping = null;
    }

    public void setCustomItemClickListener(ZZItemClickListener listener) {
        itemClickListener = listener;
    }
}
