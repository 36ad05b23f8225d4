/*
 * Checks the verify_personal page interface end to end. Each test stores a login whose token is
 * TOKEN, gives server.face a registered person and the image its camera returns, then starts a
 * check and compares the callback arguments that H5Page.answer reads back from the scripts sent to
 * the page. What the server keeps is read through server.face.verified(TOKEN), which is null when
 * no real-name check reached it. The shared field verify must be set before any call and before
 * input() runs, either by open() or by the setup at the start of the third test.
 */
package cn.valvofen.lib.verify.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.ocr.OCRTest;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.verify.personal.input.InputIdCardActivity;
import cn.valvofen.lib.verify.personal.jsinterface.PersonalVerifyJSInterface;
import cn.valvofen.lib.webview.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * verify_personal from a page: the face check against the police photo (Aliyun's SDK, Baidu's for
 * foreign permanent residents) with the server's real-name check, the liveness check alone, and the
 * real-name check from its input screen.
 */
@RunWith(AppTestRunner.class)
public class PersonalVerifyTest {
    /**
     * Must equal the token inside the stored login JSON, because server.face.verified looks the
     * result up under it.
     */
    private static final String TOKEN = "t-123";
    private static final String NUMBER = "110101199001011234";

    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * Null until open() or the tab setup in the third test assigns it.
     */
    private PersonalVerifyJSInterface verify;

    @Test
    public void theFaceCheckWithTheServersRealNameCheck() throws Exception {
        H5Page page = open();
        byte[] photo = OCRTest.picture(1);
        // The camera hands back the registered photo itself. The boolean decides liveness: true
        // here gives success, and false below gives the liveness failure.
        server.face.person("张三", NUMBER, photo);
        server.face.camera(photo, true);
        // The leading 1 also comes back for idDocumentType 3 below, so it is not the document
        // type. A success carries an empty message and the server's JSON result.
        assertEquals("1, true, '', '{\"success\":true}'", page.answer("verify_personal", "onFaceVerifyCallback",
                () -> verify.startFaceVerify(faceVerify(1, "张三", NUMBER))));
        // Passing the face check also submitted the real-name check, so the server now holds the
        // number under this token.
        assertEquals(NUMBER, server.face.verified(TOKEN));

        // a still picture of the face in front of the camera
        server.face.person("李四", "110101199001015678", photo);
        server.face.camera(photo, false);
        // A failure carries a message ending in a bracketed code, and its result is empty.
        assertEquals("1, false, '活体检测未通过[Z1146]', ''", page.answer("verify_personal", "onFaceVerifyCallback",
                () -> verify.startFaceVerify(faceVerify(1, "李四", "110101199001015678"))));

        // Baidu's path runs its cloud steps; its liveness check needs the licence files the app
        // does not ship (idl-license.face-android, idl-key.face-android, from Baidu's console)
        assertEquals("1, false, '身份验证失败[license not initialized]', ''", page.answer("verify_personal", "onFaceVerifyCallback",
                () -> verify.startFaceVerify(faceVerify(3, "王五", "F12345678"))));
    }

    @Test
    public void theLivenessCheckAloneHandsTheFaceToThePage() throws Exception {
        H5Page page = open();
        byte[] photo = OCRTest.picture(2);
        server.face.person("张三", NUMBER, photo);
        server.face.camera(photo, true);
        // The page receives the camera image itself, Base64 encoded with the standard alphabet and
        // padding.
        assertEquals("true, '', '" + Base64.getEncoder().encodeToString(photo) + "'", page.answer("verify_personal", "onFaceLivenessCallback",
                () -> verify.startFaceLiveness("{\"idCardName\":\"张三\",\"idCardNO\":\"" + NUMBER + "\"}")));
        // The liveness check alone submits nothing, so no number is stored for the token.
        assertNull(server.face.verified(TOKEN));
    }

    @Test
    public void theRealNameCheckFromItsInputScreenReachesTheMainScreen() throws Exception {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"" + TOKEN + "\"}");
        FragmentActivity main = (FragmentActivity) Launcher.startApp();
        // The activity's first fragment hosts the tabs as its child fragments, and the first tab's
        // view holds the WebView. For a page found this way, page.activity stays null.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        H5Page page = H5Page.in(tabs.get(0).getView());
        verify = page.js("verify_personal");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        byte[] photo = OCRTest.picture(3);
        server.face.person("张三", NUMBER, photo);
        server.face.camera(photo, true);
        // The duplicate-number toast below shows this number masked down to its first three and
        // last four digits.
        server.face.telephone(TOKEN, "13800005678");

        assertEquals("false, true, '', '{\"success\":true}'", page.answer("verify_personal", "onPersonalVerifyCallback",
                () -> input("张三", NUMBER)));
        assertEquals(NUMBER, server.face.verified(TOKEN));
        // Advancing the looper clock 3 s lets delayed main-thread work run before the log is
        // searched.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(logged("onReceiveRealNameEndEvent"));

        // the number is bound to this login now
        Activity screen = input("张三", NUMBER);
        // The toast follows a server round trip, so the test polls for it instead of idling once.
        assertTrue(AppServer.idleUntil(() -> "您的身份证号系统中已存在，已被#138****5678#账号绑定".equals(ShadowToast.getTextOfLatestToast())));
        // A refused number leaves the input screen open and not finishing.
        assertTrue(screen instanceof InputIdCardActivity && !screen.isFinishing());
    }

    private H5Page open() {
        KVManager.putString("LocalStorageUserIdKey", "{\"userId\":\"u1\",\"token\":\"" + TOKEN + "\"}");
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/me"));
        verify = page.js("verify_personal");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return page;
    }

    /** The page starts the real-name check; the user types name and number on its screen and confirms. */
    private Activity input(String name, String number) {
        // Launcher.settle throws InterruptedException. Wrapping it lets input() run inside the
        // Runnable lambdas that page.answer takes.
        try {
            verify.startPersonalVerify("{}");
            // settle returns the screen that startPersonalVerify opened.
            Activity screen = Launcher.settle();
            ((EditText) screen.findViewById(ViewIds.lib_verify_personal_activity_input_idcard_name_et)).setText(name);
            ((EditText) screen.findViewById(ViewIds.lib_verify_personal_activity_input_idcard_id_et)).setText(number);
            // the document type from the picker: the resident id card
            screen.findViewById(ViewIds.llSelectType).performClick();
            // option1 in the picker dialog is the resident id card, as the next line checks.
            ShadowDialog.getLatestDialog().findViewById(ViewIds.option1).performClick();
            assertEquals("中国居民二代身份证", ((TextView) screen.findViewById(ViewIds.tvSelectedType)).getText().toString());
            screen.findViewById(ViewIds.lib_verify_personal_activity_input_idcard_confirm_btn).performClick();
            return screen;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * businessType is always 1 and licenseNumber is empty. Name and number are placed between
     * quotes exactly as given.
     */
    private static String faceVerify(int idDocumentType, String name, String number) {
        return "{\"businessType\":1,\"idDocumentType\":" + idDocumentType + ",\"idName\":\"" + name
                + "\",\"idNO\":\"" + number + "\",\"licenseNumber\":\"\"}";
    }

    /**
     * True when any captured log message contains text. String.valueOf turns a null message into
     * "null" instead of throwing.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (String.valueOf(item.msg).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
