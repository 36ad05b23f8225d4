/*
 * Checks the app as Robolectric starts it from the manifest. It covers the order in which
 * BSApplication runs its discovered nodes and the domains the environment node sets. It also
 * covers file logging, key-value data surviving a simulated process restart, and PriorityAsyncTask
 * delivering its result on the main thread. Node order is read back from startup log lines, so
 * startRunsRegisteredNodesInOrder relies on ShadowLog still holding the logs written during start.
 */
package cn.valvofen.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.log.file.FileLogManager;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.task.PriorityAsyncTask;
import cn.valvofen.lib.util.utils.DomainManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app as Robolectric starts it from the manifest: BSApplication and its nodes.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    /**
     * Collects node class names from log lines of the form "Discovery node: [name]", in log order.
     * The text between the prefix and the trailing bracket is kept, so "Discovery node: [a.B]"
     * gives "a.B".
     */
    private static List<String> discoveredNodes() {
        List<String> nodes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Discovery node: [")) {
                nodes.add(item.msg.substring("Discovery node: [".length(), item.msg.length() - 1));
            }
        }
        return nodes;
    }

    @Test
    public void startRunsRegisteredNodesInOrder() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BSApplication);
        List<String> nodes = discoveredNodes();
        assertTrue(nodes.toString(), nodes.contains(EnvNodeExtension.class.getName()));
        assertTrue(nodes.toString(), nodes.contains("cn.valvofen.extension.base.KVNodeExtension"));
        int previous = Integer.MIN_VALUE;
        for (String node : nodes) {
            Order order = Class.forName(node).getAnnotation(Order.class);
            // A node without @Order is ranked Integer.MAX_VALUE - 100. Each value must be at least
            // the previous one, so equal orders may appear in either order, but a lower order
            // after a higher one fails.
            int value = order == null ? Integer.MAX_VALUE - 100 : order.value();
            assertTrue(nodes.toString(), value >= previous);
            previous = value;
        }
        // Env (order 1) ran after KV (order 0) and set the domains
        assertEquals("api.app.tender.example", DomainManager.getApiDomain());
    }

    @Test
    public void envTypeAndGrayBoxSetTheDomains() {
        // config_env.json names release
        assertEquals("gldet-m.app.tender.example", DomainManager.getH5Domain());
        assertEquals("config.app.tender.example", DomainManager.getConfigDomain());
        assertEquals("image.app.tender.example", DomainManager.getImageDomain());

        // With gray box version 2 stored, setDefaultEnv derives the domains again: the H5 domain
        // moves to the gray host while the API domain stays.
        KVManager.putString("LocalStorageUserGrayBoxVersion", "2");
        cn.valvofen.android.util.EnvUtil.setDefaultEnv();
        assertEquals("m-gray.app.tender.example", DomainManager.getH5Domain());
        assertEquals("api.app.tender.example", DomainManager.getApiDomain());
    }

    @Test
    public void logLineReachesTheDayFile() throws Exception {
        LOG.info(Module.LOG, "day file line %s", 42);
        // Flushes the buffered log line to disk before the directory is read.
        LOG.flush();
        File[] files = FileLogManager.getLogDir().listFiles();
        assertNotNull(files);
        StringBuilder all = new StringBuilder();
        for (File file : files) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // The file line carries the module value and the formatted message, with %s filled by 42,
        // separated by tabs.
        assertTrue(all.toString(), all.toString().contains("\t" + Module.LOG.getValue() + "\tday file line 42"));
    }

    @Test
    public void kvValueOutlivesARestart() throws Exception {
        KVManager.putString("restart_key", "kept");
        // The process ends: MMKV's open stores are gone, its files stay. A new app starts.
        AppTestRunner.endProcess(getClass().getClassLoader());
        // The restarted application gets the old base context, so it reads the same files
        // directory where the store's files remain.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        Application restarted = new BSApplication();
        // attachBaseContext is protected, so it is called through reflection on ContextWrapper, as
        // the framework does before onCreate.
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, base));
        restarted.onCreate();

        assertEquals("kept", KVManager.getString("restart_key"));
    }

    @Test
    public void priorityAsyncTaskDeliversOnTheMainThread() throws Exception {
        final CountDownLatch background = new CountDownLatch(1);
        // Slot 0 holds the result and slot 1 the thread onPostExecute ran on.
        final Object[] delivered = new Object[2];
        new PriorityAsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                background.countDown();
                return params[0] + params[1];
            }

            @Override
            protected void onPostExecute(Integer result) {
                delivered[0] = result;
                delivered[1] = Thread.currentThread();
            }
        }.execute(2, 3);
        assertTrue(background.await(5, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, which runs only when idled here. The loop
        // sleeps 10 ms and idles, up to 100 times or about one second, until a result arrives.
        for (int i = 0; i < 100 && delivered[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, delivered[0]);
        // Delivery ran on the main looper's thread, not on the background thread.
        assertSame(Looper.getMainLooper().getThread(), delivered[1]);
    }
}
