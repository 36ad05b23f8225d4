/*
 * Drives the appFeedback object of an opened H5 page and checks what it starts and what it sends.
 * One test calls showPage and reads the extras of the next started activity: the feedback URL with
 * a wv_style suffix, a POST flag, and form-encoded params built from the user saved in the @Before
 * method. The other test writes dated log files next to today's and calls uploadLog with a day
 * limit. It then confirms the dialog and counts the upload requests that the per-test server
 * records.
 */
package cn.valvofen.extension.base.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.log.file.FileLogManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The feedback page and the log upload a page asks for through appFeedback.
 */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * The user record is stored before each test so that the nickname and openid params, and the
     * authenticated upload calls, all see user u1.
     */
    @Before
    public void logIn() {
        // A user id shorter than the four characters the nickname takes
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
    }

    @Test
    public void showPagePostsTheUserToTheFeedbackPage() {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/me"));
        ((FeedBackJSInterface) page.js("appFeedback")).showPage();
        H5Page.idle();

        Intent feedback = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(feedback.getStringExtra("url").startsWith(FeedbackConstant.URL_FEEDBACK + "&wv_style="));
        assertTrue(feedback.getBooleanExtra("isPostUrl", false));
        // The nickname is a fixed prefix followed by the whole id u1, because the id is shorter
        // than four characters. The avatar is the default one, and openid repeats the id.
        assertEquals("nickname=优采用户u1&avatar=https://cdn.example/app/avatar/avatar_default.png&openid=u1",
                feedback.getStringExtra("postParams"));
    }

    @Test
    public void uploadLogAsksFirstThenUploadsTheLogsOfMaxDayDays() throws Exception {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/me"));
        // Flushing first makes today's log file exist on disk, and the next lines take the first
        // entry of the log dir as that file.
        LOG.flush();
        long dayMs = 24L * 60 * 60 * 1000;
        File today = FileLogManager.getLogDir().listFiles()[0];
        // Log files are named by the millisecond start of their day, so subtracting multiples of
        // dayMs names files for earlier days. With maxDay 3, the file from two days back is in
        // range and the file from five days back is not.
        long todayStart = Long.parseLong(today.getName());
        Files.write(new File(today.getParentFile(), String.valueOf(todayStart - 2 * dayMs)).toPath(), "two days ago".getBytes());
        Files.write(new File(today.getParentFile(), String.valueOf(todayStart - 5 * dayMs)).toPath(), "five days ago".getBytes());

        ((FeedBackJSInterface) page.js("appFeedback")).uploadLog(3);
        H5Page.idle();
        // Nothing may be uploaded until the user confirms the dialog.
        assertEquals(0, server.count("/resource/addResources"));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();

        // Today's file and the one of two days ago; the one of five days ago is past maxDay.
        assertTrue(AppServer.idleUntil(() -> server.count("/resource/finishUpload") == 2));
        assertEquals(2, server.count("/resource/addResources"));

        // The thanks two seconds later closes on its only button and uploads nothing more.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        // Idling for two seconds of wall-clock time gives any late upload the chance to reach the
        // server before the final count.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            H5Page.idle();
        }
        assertEquals(2, server.count("/resource/addResources"));
    }
}
