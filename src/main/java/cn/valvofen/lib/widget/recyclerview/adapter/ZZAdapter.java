package cn.valvofen.lib.widget.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基于泛型的Adapter 联动RecyclerView用的
 *
 * 增加了一个getItem()方法--获取item对象
 *
 */
public abstract class ZZAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * 根据位置获取对应的item对象
   *
   * @param position 位置
   * @return 对应的item对象
   */
  public abstract T getItem(int position);
}
