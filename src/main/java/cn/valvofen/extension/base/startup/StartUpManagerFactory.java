/*
 * Returns a new DefaultStartUpManager on each call; no instance is shared.
 */
package cn.valvofen.extension.base.startup;

/**
 * StartUpManager的工厂类
 */
public class StartUpManagerFactory {

    public static IStartUpManager getStartUpManager() {
        return new DefaultStartUpManager();
    }
}
