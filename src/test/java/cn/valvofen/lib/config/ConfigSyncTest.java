/*
 * Checks that starting an activity makes ConfigManager fetch the root md5.json index from the
 * per-test server. After that it should fetch only the config files whose hashes changed, and
 * getConfigString should return them. syncAtActivityStart builds an activity, then waits until
 * md5.json has been requested and the manager's private isRequesting flag is false again.
 */
package cn.valvofen.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The config files the app ships, and their sync with the config server at an activity start.
 */
@RunWith(AppTestRunner.class)
public class ConfigSyncTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private boolean syncAtActivityStart() throws InterruptedException {
        Robolectric.buildActivity(Activity.class).setup();
        // Both conditions are needed. The request count alone turns true before the changed files
        // arrive, and the flag alone is already false before the sync starts.
        return AppServer.idleUntil(() -> server.count("/md5.json") > 0 && !configManagerIsRequesting());
    }

    private static boolean configManagerIsRequesting() {
        // The flag is read by reflection, so renaming that field breaks this helper.
        return org.robolectric.util.ReflectionHelpers.getField(ConfigManager.getInstance(), "isRequesting");
    }

    @Test
    public void activityStartDownloadsOnlyTheChangedFiles() throws Exception {
        // the copy from the app's assets at its start
        assertTrue(ConfigManager.getInstance().getConfigString("app/main.config").contains("\"defaultLimit\":10240"));
        // Only these two files get new contents on the server, so main.config and
        // tradesystem.config must not be downloaded.
        server.putConfig("common.config", "{\"pollingInterval\":5}");
        server.putConfig("app/qrcode.config", "{\"useHmsScan\":false}");

        assertTrue(syncAtActivityStart());

        assertEquals("{\"pollingInterval\":5}", ConfigManager.getInstance().getConfigString("common.config"));
        assertEquals("{\"useHmsScan\":false}", ConfigManager.getInstance().getConfigString("app/qrcode.config"));
        assertEquals(1, server.count("/common.config"));
        assertEquals(1, server.count("/app/md5.json"));
        assertEquals(1, server.count("/app/qrcode.config"));
        assertEquals(0, server.count("/tradesystem.config"));
        assertEquals(0, server.count("/app/main.config"));

        // the indexes were saved: the next start asks for nothing more
        assertTrue(syncAtActivityStart());
        // The second start asks for the root index again, so its count becomes 2. The saved hashes
        // now match, so app/md5.json and common.config stay at one request each.
        assertEquals(2, server.count("/md5.json"));
        assertEquals(1, server.count("/app/md5.json"));
        assertEquals(1, server.count("/common.config"));
    }
}
