/*
 * Launches the app, logs in through the login page's auth JS object and checks the strings
 * gathered in TCAgent.RECORDS. It then opens an H5 page whose script starts the video player and
 * checks that the page and screen starts and ends arrive in nested order. The records are cleared
 * between the two phases.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.valvofen.android.main.MainActivity;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.webview.core.jsinterface.auth.AuthJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.videoplayer.VideoPlayerJSInterface;
import cn.valvofen.lib.widget.videoplayer.VideoPlayerActivity;

import com.tendcloud.tenddata.TCAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Analytics: after login, page starts and ends of native screens and of H5 pages reach TalkingData.
 */
@RunWith(AppTestRunner.class)
public class AnalyticsTest {

    private static final String USER = "{\"userId\":\"u1\",\"token\":\"t-123\"}";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void pagesOfNativeScreensAndH5PagesReachTalkingDataAfterLogin() throws Exception {
        Activity login = Launcher.startApp();
        // Before login nothing may be recorded, so no init call and no page call may happen at
        // launch.
        assertTrue(TCAgent.RECORDS.toString(), TCAgent.RECORDS.isEmpty());

        // Stores the user JSON under the storage key first, then calls loginComplete on the auth
        // object the way the page's script would.
        KVManager.putString("LocalStorageUserIdKey", USER);
        ((AuthJSInterface) H5Page.in(login.getWindow().getDecorView()).js("auth")).loginComplete(USER);
        assertTrue(Launcher.settle() instanceof MainActivity);
        // The init call must come first, and turning off uncaught-exception reporting second.
        assertEquals(Arrays.asList("init xxx xxx", "reportUncaughtExceptions false"), TCAgent.RECORDS.subList(0, 2));
        assertTrue(TCAgent.RECORDS.toString(), TCAgent.RECORDS.contains("pageStart " + MainActivity.class.getName()));

        // Cleared so the final list holds only the guide page's and the video screen's events.
        TCAgent.RECORDS.clear();
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/guide"));
        ((VideoPlayerJSInterface) page.js("appVideoPlayer")).playVideo("{\"title\":\"投标指引\",\"videoUrl\":\"https://video.example/guide.mp4\"}");
        // Runs the main looper so the activity start that playVideo asks for is queued before the
        // intent is read.
        H5Page.idle();
        Intent video = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();
        // The video screen is paused and stopped before the page. This gives the expected nesting:
        // the page starts first and ends last, around the video screen's start and end.
        screen.pause().stop();
        page.controller.pause().stop();

        String name = VideoPlayerActivity.class.getName();
        // The H5 page is recorded by its hash path, /#/guide, rather than by the full URL.
        assertEquals(Arrays.asList("pageStart /#/guide", "pageStart " + name, "pageEnd " + name, "pageEnd /#/guide"), TCAgent.RECORDS);
    }
}
