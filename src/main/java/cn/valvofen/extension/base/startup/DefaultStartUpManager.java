/*
 * Default IStartUpManager, forwarding both calls to the static launch-timing state held in
 * StartUpNodeExtension.
 */
package cn.valvofen.extension.base.startup;

/**
 * 默认的启动管理器的实现
 */
public class DefaultStartUpManager implements IStartUpManager {

    @Override
    public long getDelaySplashTime(long maxDelaySplashTime) {
        return StartUpNodeExtension.getDelaySplashTime(maxDelaySplashTime);
    }

    @Override
    public boolean isAppHotLanch() {
        return StartUpNodeExtension.isAppHotLanch();
    }
}
