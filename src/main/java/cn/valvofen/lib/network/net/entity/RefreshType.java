package cn.valvofen.lib.network.net.entity;

/**
 * 刷新类型定义
 */
public enum RefreshType {
    /**
     * 加载
     */
    Loading,
    /**
     * 下拉刷新
     */
    Refresh,
    /**
     * 上拉加载
     */
    Loadmore,
    /**
     * 静默刷新
     */
    Backend;
}
