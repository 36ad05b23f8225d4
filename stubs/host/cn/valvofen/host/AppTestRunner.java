/*
 * Host side: Robolectric keeps one JVM for many app starts, where Android starts each app in a
 * process of its own. This runner ends the previous app's process-wide state before Robolectric
 * starts the app for the next test, so that each test's app starts as in a fresh process.
 */
package cn.valvofen.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

public class AppTestRunner extends RobolectricTestRunner {
    /** Class and static field pairs that live as long as the app's process. */
    private static final String[][] PROCESS_STATE = {
            {"cn.valvofen.lib.util.io.KVManager", "initialized"},
            {"cn.valvofen.lib.util.log.file.FileLogManager", "inited"},
            {"cn.valvofen.lib.util.utils.EnvManager", "cacheAssetConfig"},
            {"cn.valvofen.lib.util.utils.EnvManager", "cacheDebugConfig"},
            {"cn.valvofen.lib.util.utils.AuthManager", "user"},
            {"cn.valvofen.lib.util.utils.DomainManager", "apiDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "h5Domain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "imageDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "configDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "cookieDomain"},
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        endProcess(sandbox.getRobolectricClassLoader());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Ends the app's process: its static state goes back to that of a fresh process and MMKV's
     * open stores close; files stay.
     */
    public static void endProcess(ClassLoader loader) {
        try {
            for (String[] state : PROCESS_STATE) {
                Class<?> type = Class.forName(state[0], true, loader);
                Object fresh = ReflectionHelpers.getStaticField(type, state[1]) instanceof Boolean ? false : null;
                ReflectionHelpers.setStaticField(type, state[1], fresh);
            }
            Class.forName("com.tencent.mmkv.ShadowMMKV", true, loader).getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
