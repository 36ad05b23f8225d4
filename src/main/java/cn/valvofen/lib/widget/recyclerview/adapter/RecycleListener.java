package cn.valvofen.lib.widget.recyclerview.adapter;

/**
 * 回收对象接口
 *
 * 用于回收对象时做一些操作
 *
 */
public interface RecycleListener {
  /**
   * 回收对象
   *
   */
  void onDestroy();
}
