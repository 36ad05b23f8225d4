/*
 * Row item contract: set up views, then listeners, then bind data per position; it also receives
 * its row's attach and detach events.
 */
package cn.valvofen.lib.list;

import android.view.View;

/**
 *
 * 功能：列表中单独的item 类
 */
public interface ZZItem<T> extends View.OnAttachStateChangeListener {
    /**
     * 初始化view
     * @param itemView itemView
     */
    void initView(View itemView);
    //绑定数据
    void bindData(T data, int position);
    void setListener();
    void setItemClickListener(ZZItemClickListener listener);
}
