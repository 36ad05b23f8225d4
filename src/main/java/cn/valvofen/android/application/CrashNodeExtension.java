/*
 * Installs a process-wide uncaught exception handler, at order 200, in the main process only. The
 * handler ignores a TimeoutException thrown on the FinalizerWatchdogDaemon thread; it logs any
 * other exception and passes it to the handler that was in place before. Its crash-count helpers
 * keep a counter in KVManager under "crash_count".
 */
package cn.valvofen.android.application;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.concurrent.TimeoutException;

@Order(200)
@RouterService(interfaces = INodeExtension.class)
public class CrashNodeExtension extends SimpleNodeExtension {

  @Override
  public void onCreate(Application application, String processName, boolean mainMainProcess) {
    super.onCreate(application, processName, mainMainProcess);
    if (!mainMainProcess) {
      return;
    }
    LOG.info(Module.CRASH, "CrashNode begin initialization");
    long startTime = System.currentTimeMillis();
    // Replaces the process-wide default handler; the previous one (the system's) ends the process.
    Thread.setDefaultUncaughtExceptionHandler(
      new DefaultUncaughtExceptionHandler(application));
    LOG.info(Module.CRASH, "CrashNode complete initialization, it takes [%s] MS",
      System.currentTimeMillis() - startTime);
  }

  private static class DefaultUncaughtExceptionHandler
    implements Thread.UncaughtExceptionHandler {

    // 最大crash次数
    private static final int MAX_CRASH_COUNT = 3;

    private static final String CRASH_KEY = "crash_count";

    private Application application;

    /**
     * The initializer runs while the handler is being built as the argument to
     * setDefaultUncaughtExceptionHandler, before that call, so it captures the handler that was
     * installed before it.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public DefaultUncaughtExceptionHandler(Application application) {
      this.application = application;
    }

    /**
     * Read, add one, write back, e.g. a stored 2 becomes 3; the steps are not atomic.
     */
    public void crashCountIncrease() {
      int count = getCrashCount();
      ++count;
      setCrashCount(count);
    }

    public int getCrashCount() {
      return KVManager.getInt(CRASH_KEY);
    }

    public void setCrashCount(int crashCount) {
      KVManager.putInt(CRASH_KEY, crashCount);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
      String threadName = t.getName();
      // 过滤掉FinalizerWatchdogDaemon线程报错
      if (threadName.equals("FinalizerWatchdogDaemon")
        && e instanceof TimeoutException) {
        System.out.println("FinalizerWatchdogDaemon timeout, ignore it");
        LOG.warning(Module.CRASH, e, "FinalizerWatchdogDaemon timeout, ignore it");
        return;
      }
      // Every other exception is logged as an error, then handed on to the previous handler.
      LOG.error(Module.CRASH, e, "App crash, kill process.");
      // With no previous handler, the exception is only logged and the method returns.
      if (previousHandler != null) {
        previousHandler.uncaughtException(t, e);
      }
    }
  }
}
