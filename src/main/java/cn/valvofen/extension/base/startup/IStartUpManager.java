package cn.valvofen.extension.base.startup;

/**
 * App启动的管理器
 */
public interface IStartUpManager {

    /**
     * 获取启动页的延时停留时间
     *
     * @param maxDelaySplashTime 最大的延时停留时间
     */
    long getDelaySplashTime(long maxDelaySplashTime);

    /**
     * App是否是热启动
     *
     * @return App是否是热启动
     */
    boolean isAppHotLanch();
}
