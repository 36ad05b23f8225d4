/*
 * Records when the application's base context attaches and uses it to shorten the splash delay. A
 * start time of zero marks a hot launch. getDelaySplashTime clears the start time after use, so
 * later calls count as hot.
 */
package cn.valvofen.extension.base.startup;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.sankuai.waimai.router.annotation.RouterService;

@Order(0)
@RouterService(interfaces = INodeExtension.class)
public class StartUpNodeExtension extends SimpleNodeExtension {

    private static long appLanchStartTime;

    private static long getAppLanchTime(long lanchEndTime) {
        return lanchEndTime - appLanchStartTime;
    }

    /**
     * 获取启动页的延时时间
     */
    static long getDelaySplashTime(long maxDelaySplashTime) {
        long delaySplashTime = maxDelaySplashTime;
        if (!isAppHotLanch()) {
            // Cold launch example: max 3000 ms with launch started 1200 ms ago gives 1800 ms;
            // started 5000 ms ago gives -2000, clamped to 0.
            delaySplashTime -= getAppLanchTime(System.currentTimeMillis());
            if (delaySplashTime < 0) {
                delaySplashTime = 0;
            }
        }
        // Reset on both paths, so only the first call after attach subtracts launch time.
        resetAppLanchStartTime();

        LOG.info(Module.APPLICATION, "启动页阻塞时间: [%s]", delaySplashTime);
        return delaySplashTime;
    }

    public static boolean isAppHotLanch() {
        return appLanchStartTime == 0;
    }

    private static void resetAppLanchStartTime() {
        appLanchStartTime = 0;
    }

    @Override
    public void onBaseContextAttached(Application app) {
        super.onBaseContextAttached(app);

        // Set only here; until then isAppHotLanch returns true.
        appLanchStartTime = System.currentTimeMillis();
    }
}
