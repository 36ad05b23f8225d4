/*
 * Opens the PIN screens through SecurityJSInterface on an H5Page and checks the toasts, whether
 * each screen closes, and the script sent back to the page. The create screen takes each PIN
 * twice; the server refuses a second create for the same shield unless a reset carries the access
 * token the server issued. The input dialog has its PIN checked by the server before the page gets
 * a callback, while the security code dialog answers with what was typed.
 */
package cn.valvofen.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.pin.CreatePinActivity;
import cn.valvofen.lib.security.pin.PinView;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The PIN screens a page opens through the security interface: creating and resetting a cloud
 * shield's PIN, entering it (checked by the server) and entering a local security code.
 */
@RunWith(AppTestRunner.class)
public class PinScreensTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private SecurityJSInterface security;

    @Before
    public void openPage() {
        // Stored before the page opens, so the page has a logged-in user and token.
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"t-123\"}");
        page = H5Page.open(DomainManager.getH5Url("/#/cert"));
        security = page.js("security");
    }

    /** Types the digits into the PIN screen's boxes, as the keyboard does. */
    private static void type(PinView pinView, String digits) {
        pinView.getEditText().setText(digits);
        // Idling after each entry lets the screen process it before the next one, so two calls
        // read as first entry and confirmation.
        H5Page.idle();
    }

    private CreatePinActivity nextPinScreen() {
        // The interface only starts the screen, so the test builds the activity from the next
        // started intent.
        return Robolectric.buildActivity(CreatePinActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void createPinPageSetsThePinTwiceTypedAndResetsItWithTheServersAccessToken() throws Exception {
        security.showCreatePinPage("{\"cloudShield\":true,\"shieldId\":\"s1\",\"resetPin\":false}");
        H5Page.idle();
        CreatePinActivity screen = nextPinScreen();
        PinView pinView = screen.findViewById(ViewIds.lib_security_activity_create_pin_code);
        type(pinView, "123456");
        type(pinView, "654321");
        // A mismatched confirmation shows a toast; the screen then takes the PIN twice again.
        assertEquals("两次输入的PIN码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        type(pinView, "123456");
        type(pinView, "123456");
        assertTrue(AppServer.idleUntil(screen::isFinishing));
        // The last argument of the create callback is false for a first create and true after a
        // reset.
        assertTrue(page.lastScript(), page.lastScript().contains("lib.security.onPinCreateCompleteCallback('0', '', '123456', false);"));

        // A second create is refused by the server; the screen stays and says why.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        security.showCreatePinPage("{\"cloudShield\":true,\"shieldId\":\"s1\",\"resetPin\":false}");
        H5Page.idle();
        // Each showCreatePinPage starts a new screen, so the next started intent is built again.
        screen = nextPinScreen();
        pinView = screen.findViewById(ViewIds.lib_security_activity_create_pin_code);
        type(pinView, "222222");
        type(pinView, "222222");
        assertTrue(AppServer.idleUntil(() -> "设置PIN码失败 [重复设置PIN码]".equals(ShadowToast.getTextOfLatestToast())));
        // The refused create leaves the screen open.
        assertFalse(screen.isFinishing());

        // The reset needs the access token the server holds for this shield.
        String accessToken = server.pinAccessToken("s1");
        security.showCreatePinPage("{\"cloudShield\":true,\"shieldId\":\"s1\",\"resetPin\":true,\"accessToken\":\"" + accessToken + "\"}");
        H5Page.idle();
        screen = nextPinScreen();
        pinView = screen.findViewById(ViewIds.lib_security_activity_create_pin_code);
        type(pinView, "111111");
        type(pinView, "111111");
        assertTrue(AppServer.idleUntil(screen::isFinishing));
        assertTrue(page.lastScript(), page.lastScript().contains("lib.security.onPinCreateCompleteCallback('0', '', '111111', true);"));
    }

    @Test
    public void pinDialogIsCheckedByTheServerAndCodeDialogAnswersWhatWasTyped() throws Exception {
        server.setPin("s2", "135790");
        security.showInputPinDialog("{\"shieldId\":\"s2\",\"shieldName\":\"张三\",\"shieldIndex\":1,\"cloudShield\":true}");
        H5Page.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PinView pinView = dialog.findViewById(ViewIds.lib_security_dialog_input_pin_code);
        type(pinView, "000000");
        assertTrue(AppServer.idleUntil(() -> "PIN码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        // A PIN the server rejects sends no callback to the page.
        assertFalse(page.lastScript(), String.valueOf(page.lastScript()).contains("onPinInputCompleteCallback"));
        type(pinView, "135790");
        assertTrue(AppServer.idleUntil(() -> String.valueOf(page.lastScript()).contains("onPinInputCompleteCallback")));
        assertTrue(page.lastScript(), page.lastScript().contains("lib.security.onPinInputCompleteCallback('0', '', '135790');"));

        // Runs delayed main-thread work from the closed dialog before the next one is opened.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        security.showInputSecurityCodePage("{\"firstTip\":\"请输入安全码\",\"confirmTip\":\"请再次输入安全码\"}");
        H5Page.idle();
        pinView = ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_security_dialog_input_code_code);
        type(pinView, "246810");
        type(pinView, "246810");
        // The code is typed twice and answered through the same PIN callback.
        assertTrue(page.lastScript(), page.lastScript().contains("lib.security.onPinInputCompleteCallback('0', '', '246810');"));
    }
}
