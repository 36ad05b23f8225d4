/*
 * Fans each Application lifecycle event out to every discovered node extension, in the order
 * NodeDiscovery sorted them, timing and logging each pass. attachApplication must run first: it
 * stores the Application and fills the node list that every other method iterates, so calling them
 * earlier fails on a null list. onCreate runs each node's synchronous hook and collects its
 * activity callbacks, then hands every node's asyncOnCreate to a two-thread pool and returns
 * without waiting for them.
 */
package cn.valvofen.container;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NodeApplication {
    private Application application;
    /**
     * Sorted by Order value; null until attachApplication runs.
     */
    private List<INodeExtension> nodes;

    /**
     * Only the first call takes effect; later calls return early, so discovery and context setup
     * happen once per instance.
     */
    public void attachApplication(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        ContextFactory.setContext(application);
        this.nodes = NodeDiscovery.getAllNode();
        for (INodeExtension node : nodes) {
            LOG.info(Module.NODE_CONTAINER, "Discovery node: [%s]", node.getClass().getName());
        }
    }

    /**
     * Calls each node in sorted order on the calling thread; a node that throws stops the loop and
     * the remaining nodes are skipped.
     */
    public void onBaseContextAttached() {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onBaseContextAttached begin");
        for (INodeExtension node : nodes) {
            node.onBaseContextAttached(application);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onBaseContextAttached end, it takes [%s] MS", costTime);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onConfigurationChanged begin");
        for (INodeExtension node : nodes) {
            node.onConfigurationChanged(application, newConfig);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onConfigurationChanged end, it takes [%s] MS", costTime);
    }

    public void onCreate() {
        final long t = System.currentTimeMillis();
        final String processName = DevicesUtils.getProcessName(android.os.Process.myPid());
        final String packageName = application.getPackageName();
        // A null process name counts as the main process; otherwise it must equal the package
        // name, e.g. process "com.app" with package "com.app" is main, "com.app:push" is not.
        final boolean isMainProcess = processName == null || processName.equals(packageName);
        LOG.info(Module.NODE_CONTAINER, "Application onCreate begin, processName: [%s], isMainProcess: [%s]",
                processName, isMainProcess);
        for (INodeExtension node : nodes) {
            node.onCreate(application, processName, isMainProcess);
            // Activity callbacks are requested right after each node's onCreate and registered in
            // node order; a null list registers nothing.
            List<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacks =
                    node.registerActivityLifecycleCallbacks();
            if (activityLifecycleCallbacks != null) {
                for (Application.ActivityLifecycleCallbacks activityLifecycleCallback : activityLifecycleCallbacks) {
                    application.registerActivityLifecycleCallbacks(activityLifecycleCallback);
                }
            }
        }

        // Activity tracking through AppManager is set up only in the main process, and is
        // registered after all node callbacks.
        if (isMainProcess) {
            application.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks());
        }

        // 异步初始化每个节点
        ExecutorService executorService = Executors.newFixedThreadPool(2);
        // Two threads serve all nodes, so asyncOnCreate calls run concurrently with each other and
        // with the rest of startup, with no guaranteed order of completion.
        for (final INodeExtension node : nodes) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    node.asyncOnCreate(application, processName, isMainProcess);
                }
            });
        }
        // shutdown lets already queued tasks finish but accepts no new ones; the pool's threads
        // end once the last task completes, and onCreate does not wait for them.
        executorService.shutdown();

        final long costTime = System.currentTimeMillis() - t;
        // The logged cost covers only the synchronous part, not the async tasks.
        LOG.info(Module.NODE_CONTAINER,
                "Application onCreate end, processName: [%s], isMainProcess: [%s], it takes [%s] MS", processName,
                isMainProcess, costTime);
    }

    public void onLowMemory() {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onLowMemory begin");
        for (INodeExtension node : nodes) {
            node.onLowMemory(application);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onLowMemory end, it takes [%s] MS", costTime);
    }

    public void onPermissionGranted(final List<String> granted) {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onPermissionGranted begin");
        for (INodeExtension node : nodes) {
            node.onPermissionGranted(granted);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onPermissionGranted end, it takes [%s] MS", costTime);
    }

    public void onTerminate() {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onTerminate begin");
        for (INodeExtension node : nodes) {
            node.onTerminate(application);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onTerminate end, it takes [%s] MS", costTime);
    }

    public void onTrimMemory(final int level) {
        final long t = System.currentTimeMillis();
        LOG.info(Module.NODE_CONTAINER, "Application onTrimMemory begin");
        for (INodeExtension node : nodes) {
            node.onTrimMemory(application, level);
        }
        final long costTime = System.currentTimeMillis() - t;
        LOG.info(Module.NODE_CONTAINER, "Application onTrimMemory end, it takes [%s] MS", costTime);
    }

    /**
     * Keeps AppManager's activity list in step with created and destroyed activities; the
     * superclass calls run first.
     */
    private static class DefaultActivityLifecycleCallbacks extends SimpleActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            super.onActivityCreated(activity, bundle);
            AppManager.getAppManager().addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            AppManager.getAppManager().removeActivity(activity);
        }
    }
}
