/*
 * Walks the app shell from launch. Launcher.startApp returns the activity the start lands on, and
 * Launcher.settle runs pending work and returns the activity then in front. Whether a user record
 * with a token is stored in KVManager before start decides between login and MainActivity; with no
 * record, a first install shows the guide. The per-test AppServer serves tab icons, guide pages,
 * config, cloud key backups and login expiry. assertLoginPage and assertShown check the resulting
 * screen, and createUserKeyAndLoseItHere leaves a user key on the server that this phone no longer
 * holds.
 */
package cn.valvofen.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.res.ViewIds;
import cn.valvofen.android.R;
import cn.valvofen.android.guide.GuideActivity;
import cn.valvofen.android.splash.NativeSplashActivity;
import cn.valvofen.android.util.ConfigUtil;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.security.CloudShieldTest;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;
import cn.valvofen.lib.webview.core.jsinterface.auth.AuthJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.event.EventJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.page.PageJSInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app shell from the launcher on: login, the main screen's tabs, the guide, the cloud key
 * check at the main screen and the way back to the login page.
 */
@RunWith(AppTestRunner.class)
public class AppShellTest {

    /**
     * Stored user record; its token t-123 is the account the server calls below are keyed by.
     */
    private static final String USER = "{\"userId\":\"u1\",\"token\":\"t-123\"}";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void startWithoutTokenOpensTheLoginPageAndLoginOpensTheMainScreen() throws Exception {
        // No user record is stored, so start ends on the login page after one getShowPage request.
        Activity screen = Launcher.startApp();
        assertEquals(1, server.count("/user/getShowPage"));
        assertLoginPage(screen);

        // The record is stored before loginComplete, so the shell finds the token when it opens
        // the main screen.
        KVManager.putString("LocalStorageUserIdKey", USER);
        ((AuthJSInterface) H5Page.in(screen.getWindow().getDecorView()).js("auth")).loginComplete(USER);
        assertTrue(Launcher.settle() instanceof MainActivity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenShowsTheConfiguredTabsAndSwitchesThem() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", USER);
        for (String name : new String[]{"home", "msg", "me"}) {
            // Normal icons are a grey blue and selected icons a strong blue, so the centre pixel
            // tells which one a tab shows.
            server.putObject("app/tabbar/" + name + "_normal.png", icon(0xFFA7B4DC));
            server.putObject("app/tabbar/" + name + "_selected.png", icon(0xFF3366FF));
        }
        // Three unread messages make the badge on the message tab, index 1, visible.
        server.setUnreadCount("t-123", 3);
        MainActivity main = (MainActivity) Launcher.startApp();

        ViewGroup tabbar = main.findViewById(R.id.app_fragment_main_tab_ll);
        assertEquals(3, tabbar.getChildCount());
        String[] names = {"首页", "消息", "我的"};
        String[] paths = {"/#/home", "/#/message", "/#/mine"};
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments();
        for (int i = 0; i < 3; i++) {
            View tab = tabbar.getChildAt(i);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.app_tabbar_item_tv)).getText().toString());
            // Each tab page's "url" argument is the H5 URL of its path, in tab order.
            assertEquals(DomainManager.getH5Url(paths[i]), pages.get(i).getArguments().getString("url"));
        }
        assertEquals(View.VISIBLE, tabbar.getChildAt(1).findViewById(R.id.app_tabbar_msg_unread_tv).getVisibility());
        assertShown(pages, 0);

        tabbar.getChildAt(1).performClick();
        Launcher.settle();
        assertShown(pages, 1);
        // the selected tab shows its selected icon, the others their normal one, from the image service
        for (int i = 0; i < 3; i++) {
            ImageView iconView = tabbar.getChildAt(i).findViewById(R.id.app_tabbar_item_iv);
            Bitmap icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            int blue = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) & 0xFF;
            int red = (icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) >> 16) & 0xFF;
            // The selected icon's centre is 0x3366FF: red 0x33 is below 0x70 and blue 0xFF is
            // above 0xE0. The normal icon's red of 0xA7 is above 0x90, so each check holds for
            // exactly the expected tabs.
            assertEquals("tab " + i, i == 1, red < 0x70 && blue > 0xE0);
            assertEquals("tab " + i, i != 1, red > 0x90);
        }
        // Clicking the message tab runs its click callback script in that tab's page.
        List<String> msgScripts = H5Page.in(pages.get(1).getView()).scripts();
        assertTrue(msgScripts.toString(), msgScripts.stream()
                .anyMatch(script -> script.contains("lib.appTab.onMsgTabClickCallback()")));

        ((EventJSInterface) H5Page.in(pages.get(1).getView()).js("eventBus")).post("{\"key\":\"event_key_switch_main_tab\",\"value\":\"me\"}");
        Launcher.settle();
        assertShown(pages, 2);
        ((PageJSInterface) H5Page.in(pages.get(2).getView()).js("page")).popToMainPage();
        Launcher.settle();
        assertShown(pages, 0);
    }

    @Test
    public void firstInstallShowsTheServersGuidePagesWhoseButtonOpensLogin() throws Exception {
        // Two guide images on the server; with no user record on a first install, start lands on
        // the guide.
        server.addGuidePage("https://" + server.host() + "/app/guide/1.png");
        server.addGuidePage("https://" + server.host() + "/app/guide/2.png");
        GuideActivity guide = (GuideActivity) Launcher.startApp();
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The page index shows the first of two pages as "1/2".
        assertEquals("1/2", ((TextView) guide.findViewById(R.id.textPageIndex)).getText().toString());

        guide.findViewById(R.id.buttonLoginRegister).performClick();
        assertLoginPage(Launcher.settle());
        // installed: the next start goes to login straight away
        assertTrue(KVManager.getBoolean("key_is_first_installed"));
    }

    @Test
    public void backOnTheSplashBeforeItsDelayOpensNoPage() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", USER);
        // The splash runs through its whole lifecycle to destroy at once. After 3 seconds of
        // looper time nothing has been started, so its delayed navigation never ran.
        Robolectric.buildActivity(NativeSplashActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void usableCloudKeyIsBackedUpWithTheIdCardWhenTheServerHasNoBackup() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", USER);
        // With an ID card on the server and a usable local key, the app stores a backup password
        // without asking the user.
        server.setIdCard("t-123", "11010119900307123X");
        MainActivity main = (MainActivity) Launcher.startApp();

        assertTrue(AppServer.idleUntil(() -> server.hasBackupPassword("t-123")));
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog appeared, and the loading overlay is hidden once the check ends.
        assertEquals(View.GONE, main.findViewById(R.id.app_activity_main_loading_fl).getVisibility());
    }

    @Test
    public void missingCloudKeyShowsTheRestoreDialogWhoseSecondButtonLogsOut() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", USER);
        // The key exists on the server but is gone locally, so the main screen shows the restore
        // dialog.
        createUserKeyAndLoseItHere();

        Launcher.startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("为了您的账户安全，我们需要做一个简单的安全验证",
                ((TextView) dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_title)).getText().toString());
        assertEquals("退出登录", ((TextView) dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_cancel_btn)).getText().toString());

        dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_cancel_btn).performClick();
        assertLoginPage(Launcher.settle());
        // Logging out from the dialog clears the token to an empty string.
        assertEquals("", AuthManager.getToken());
    }

    @Test
    public void restoreDialogStillShowsAfterTheRetryDialogForAWhitelistedPhone() throws Exception {
        String user = "{\"userId\":\"u1\",\"telephone\":\"13800000000\",\"token\":\"t-123\"}";
        KVManager.putString("LocalStorageUserIdKey", user);
        createUserKeyAndLoseItHere();
        String mainConfig = new String(Files.readAllBytes(Paths.get("src/main/assets/config/app/main.config")), "utf-8");
        // Whitelists this record's phone number in userKeyAlertWhiteList, which changes the
        // restore dialog's cancel button.
        server.putConfig("app/main.config", mainConfig.replace("\"userKeyAlertWhiteList\":[]", "\"userKeyAlertWhiteList\":[\"13800000000\"]"));
        // without a user id the key check fails twice: the retry dialog
        KVManager.putString("LocalStorageUserIdKey", user.replace("\"userId\":\"u1\",", ""));
        // Drops AuthManager's cached user, so it reads the stored record that now lacks a user id.
        AuthManager.clearMemoryCache();
        Launcher.startApp();
        // Polls until the served config has loaded and allows cancel, so the whitelist applies
        // before the dialogs are checked.
        assertTrue(AppServer.idleUntil(ConfigUtil::userKeyAlertEnableCancel));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("系统初始化失败，请重试", ((TextView) retry.findViewById(ViewIds.lib_widget_alertdialog_tv_title)).getText().toString());

        // Restores the full record and clears the cache again, so the retry finds the user id and
        // reaches the restore dialog.
        KVManager.putString("LocalStorageUserIdKey", user);
        AuthManager.clearMemoryCache();
        retry.findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        Launcher.settle();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertEquals("为了您的账户安全，我们需要做一个简单的安全验证",
                ((TextView) restore.findViewById(ViewIds.lib_widget_alertdialog_tv_title)).getText().toString());
        // For the whitelisted phone, the cancel button's text differs from the logout text shown
        // to other users.
        assertEquals("取消", ((TextView) restore.findViewById(ViewIds.lib_widget_alertdialog_tv_cancel_btn)).getText().toString());
    }

    @Test
    public void loginExpiredAnswerBringsBackTheLoginPage() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", USER);
        MainActivity main = (MainActivity) Launcher.startApp();
        // The login expires only after start, so the request made by the tab click is the one that
        // gets the expired answer.
        server.expireLogin("t-123");

        ((ViewGroup) main.findViewById(R.id.app_fragment_main_tab_ll)).getChildAt(1).performClick();
        assertLoginPage(Launcher.settle());
        // The main screen finishes and the token is cleared when the login page comes back.
        assertTrue(main.isFinishing());
        assertEquals("", AuthManager.getToken());
    }

    private static void assertLoginPage(Activity screen) {
        assertTrue(String.valueOf(screen), screen instanceof DefaultWebViewActivity);
        // Takes the first WebView in the screen; its last loaded URL must be a login URL.
        WebView webView = H5Page.find(screen.getWindow().getDecorView(), WebView.class, view -> true);
        String url = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, DomainManager.isLoginUrl(url));
    }

    private static void assertShown(List<Fragment> pages, int index) {
        for (int i = 0; i < pages.size(); i++) {
            // Only the page at index is visible; every other page must be hidden.
            assertEquals("page " + i, i != index, pages.get(i).isHidden());
        }
    }

    /** A PNG icon of one colour, as the image service holds it. */
    private static byte[] icon(int argb) throws Exception {
        // A 96 px square filled with the one ARGB colour, then encoded as PNG.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The user key exists on the server, but not on this phone. */
    private static void createUserKeyAndLoseItHere() throws Exception {
        // createUserKey runs asynchronously; the test polls until its completion callback fires,
        // then removes the local key store, leaving the key only on the server.
        ShenSiSecurityImpl shenSi = (ShenSiSecurityImpl) SecurityFactory.getSecurity(true);
        boolean[] created = new boolean[1];
        shenSi.createUserKey("1", new SimpleShenSiCallback() {
            @Override
            public void onCreateUserKeyCompleted(EnumUserKeyExistStatus status, String javaLogic, String errorMsg) {
                created[0] = true;
            }
        });
        assertTrue(AppServer.idleUntil(() -> created[0]));
        CloudShieldTest.loseLocalKeyStore();
    }
}
