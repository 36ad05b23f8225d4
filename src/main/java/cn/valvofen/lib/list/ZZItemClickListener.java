/*
 * Callback receiving a clicked item's position, type, view id and view.
 */
package cn.valvofen.lib.list;

import android.view.View;

/**
 * 功能：item 响应监听
 */
public interface ZZItemClickListener {
    void onItemClickListener(int position, int itemType, int id, View v);
}
