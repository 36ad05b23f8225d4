/*
 * Each test first puts a version config and an APK of random bytes on the server through offer(),
 * because the main page reads the config as it opens. It then finds the update dialog by its
 * fragment tag. A versionCode above INSTALLED gives an optional update with an ignore button. A
 * versionCode equal to INSTALLED, with a higher forceUpdateVersionCode, gives the forced update.
 * Downloads end in assertInstalled, which compares the content behind the installer intent with
 * the field apk. A test that resizes apk must therefore do so before offer fills it.
 */
package cn.valvofen.lib.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;
import cn.valvofen.android.main.MainActivity;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.version.download.DownloadPauseReceiver;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * The app update: the version config offers a newer version once the main page opens; ignoring it,
 * updating it (the APK downloaded from the link and handed to the package installer) and a forced
 * update, downloaded in the dialog with its progress.
 */
@RunWith(AppTestRunner.class)
public class VersionUpdateTest {

    /**
     * Stored by offer() as the login before each start of the app.
     */
    private static final String USER = "{\"userId\":\"u1\",\"token\":\"t-123\"}";
    /** the manifest's versionCode */
    private static final int INSTALLED = 251119001;

    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * offer() fills it from Random(7), so its bytes are the same in every run. The pause test
     * swaps in a larger array before that.
     */
    private byte[] apk = new byte[300_000];

    @Test
    public void aNewerVersionIsOfferedOnTheMainPageAndIgnoringItHidesThatVersion() throws Exception {
        // A forceUpdateVersionCode of 0 leaves the update optional.
        offer(INSTALLED + 100, 0);
        MainActivity main = (MainActivity) Launcher.startApp();
        View dialog = dialogView(main);
        assertEquals("发现新版本", text(dialog, ViewIds.lib_version_title_iv));
        // Two rows, one for each entry in the config's descriptions.
        assertEquals(2, ((RecyclerView) dialog.findViewById(ViewIds.lib_version_rv)).getAdapter().getItemCount());
        assertEquals("忽略此版本", text(dialog, ViewIds.lib_version_banner_left_btn));

        // The left button takes its label from cancelButton and ignores this version.
        dialog.findViewById(ViewIds.lib_version_banner_left_btn).performClick();
        Launcher.settle();
        assertNull(dialogFragment(main));
        // the next start of the app does not offer the ignored version again
        assertNull(dialogFragment((FragmentActivity) Launcher.startApp()));
    }

    @Test
    public void updatingDownloadsTheApkInTheBackgroundAndHandsItToTheInstaller() throws Exception {
        offer(INSTALLED + 100, 0);
        MainActivity main = (MainActivity) Launcher.startApp();
        // For an optional update, the confirm button closes the dialog and the download goes on
        // without it.
        dialogView(main).findViewById(ViewIds.lib_version_banner_right_btn).performClick();
        Launcher.settle();
        assertNull(dialogFragment(main));

        // the download's notification (taken away once it completes)
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is still there after its notification has been taken away.
        assertEquals("版本更新通知", notifications.getNotificationChannels().get(0).getName());
        assertInstalled();
    }

    @Test
    public void tappingTheDownloadNotificationPausesTheDownload() throws Exception {
        // Ten times the default size keeps the download running long enough for the tap to catch
        // it.
        apk = new byte[3_000_000];
        offer(INSTALLED + 100, 0);
        MainActivity main = (MainActivity) Launcher.startApp();
        dialogView(main).findViewById(ViewIds.lib_version_banner_right_btn).performClick();
        Launcher.settle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // the download's service may answer after the app looks quiet on a busy machine
        assertTrue(AppServer.idleUntil(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification downloading = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        // the tap reaches the app's own receiver, whatever the system allows implicit broadcasts
        ShadowPendingIntent tap = Shadows.shadowOf(downloading.contentIntent);
        // The tap intent is immutable and names DownloadPauseReceiver explicitly, so its delivery
        // does not depend on the rules for implicit broadcasts.
        assertTrue(tap.isImmutable());
        assertEquals(DownloadPauseReceiver.class.getName(), tap.getSavedIntent().getComponent().getClassName());

        downloading.contentIntent.send();
        Launcher.settle();
        Intent pause = tap.getSavedIntent();
        // The receiver's extras carry the download's url and save path, the pair the downloader
        // looks its status up by.
        assertEquals(FileDownloadStatus.paused, FileDownloader.getImpl().getStatus(
                pause.getStringExtra("key.version.notification.url"), pause.getStringExtra("key.version.notification.save.path")));
        // A paused download never reaches the package installer.
        assertTrue(Launcher.OTHER_APPS.isEmpty());
    }

    @Test
    public void aForcedUpdateHasNoIgnoreButtonAndDownloadsInTheDialog() throws Exception {
        // no newer versionCode: the forced version alone, for a user who has not updated in 30 days
        KVManager.putLong("LastUpdateTimeKey", System.currentTimeMillis() - 40 * 24 * 3600 * 1000L);
        // A versionCode equal to the installed one offers nothing new, so only the higher
        // forceUpdateVersionCode brings up the dialog.
        offer(INSTALLED, INSTALLED + 100);
        MainActivity main = (MainActivity) Launcher.startApp();
        View dialog = dialogView(main);
        // A forced update dialog cannot be dismissed.
        assertFalse(dialogFragment(main).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.lib_version_banner_left_btn).getVisibility());

        dialog.findViewById(ViewIds.lib_version_banner_right_btn).performClick();
        Launcher.settle();
        // The forced download runs inside the dialog: once settled, the bar is full and the button
        // has turned to install.
        assertEquals(100, ((ProgressBar) dialog.findViewById(ViewIds.lib_version_banner_action_pb)).getProgress());
        assertEquals("立即安装", text(dialog, ViewIds.lib_version_banner_right_btn));
        assertInstalled();
    }

    @Test
    public void theUpdateDialogKeepsItsSizeWhenTheMainPageIsRecreated() throws Exception {
        offer(INSTALLED + 100, 0);
        MainActivity main = (MainActivity) Launcher.startApp();
        dialogView(main);
        main.recreate();
        FragmentActivity recreated = (FragmentActivity) Launcher.settle();
        assertNotSame(main, recreated);
        int width = dialogView(recreated).findViewById(ViewIds.lib_version_update_dialog_container_fl).getLayoutParams().width;
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) both fail this check, so the restored container
        // must keep a fixed pixel width.
        assertTrue("restored dialog's width " + width, width > 0);
    }

    /** The version config on the config server, linking an APK on the app server. */
    private void offer(int versionCode, int forceUpdateVersionCode) {
        KVManager.putString("LocalStorageUserIdKey", USER);
        // The fixed seed writes the same bytes on every call.
        new Random(7).nextBytes(apk);
        // This path matches the path of the link in the config below.
        server.putObject("app/android/app-1.4.0.apk", apk);
        server.putConfig("app/version_android_guangetou.config", "{\"versionCode\":" + versionCode
                + ",\"versionName\":\"1.4.0\",\"forceUpdateVersionCode\":" + forceUpdateVersionCode
                + ",\"usePlanB\":false,\"useBrowser\":false,\"title\":\"发现新版本\",\"cancelButton\":\"忽略此版本\","
                + "\"confirmButton\":\"立即更新\",\"link\":\"https://" + server.host() + "/app/android/app-1.4.0.apk\","
                + "\"descriptions\":[\"新增扫码登录\",\"修复已知问题\"]}");
    }

    private static DialogFragment dialogFragment(FragmentActivity activity) {
        // Null when no update dialog is attached to the activity.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateVersionDialogFragment");
    }

    private static View dialogView(FragmentActivity activity) {
        DialogFragment dialog = dialogFragment(activity);
        assertNotNull("update dialog", dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The package installer got the downloaded APK. */
    private void assertInstalled() throws Exception {
        Intent install = null;
        // The last matching intent wins; any other intents sent to other apps are skipped.
        for (Intent intent : Launcher.OTHER_APPS) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                install = intent;
            }
        }
        // On failure, the message lists every intent that was sent to other apps.
        assertNotNull(Launcher.OTHER_APPS.toString(), install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The data URI is read through the content resolver and must give back exactly the bytes
        // that were offered.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            in.transferTo(got);
        }
        assertArrayEquals(apk, got.toByteArray());
    }
}
