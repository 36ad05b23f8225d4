/*
 * Checks what the base nodes do when the app starts: the web view core's init event and Bugly's
 * app id are in place, a storage grant through PermissionExplainActivity reaches the nodes, and an
 * app whose signing info holds another cert is closed. logged scans the captured logs for the
 * node's log line.
 */
package cn.valvofen.extension.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.permission.PermissionExplainActivity;
import cn.valvofen.lib.webview.component.model.WebViewInitEvent;

import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the base nodes do beside the pages: the web view core's start, Bugly, the permission hook
 * and the check of the app's signature.
 */
@RunWith(AppTestRunner.class)
public class BaseNodesTest {

    /**
     * Walks every captured log item and returns true at the first message containing text, false
     * if none does.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReadiesTheWebViewCoreAndBugly() throws Exception {
        // The init event is sticky, so it can be read after it was posted; idleUntil waits until
        // it is there.
        assertTrue(AppServer.idleUntil(() -> EventBus.getDefault().getStickyEvent(WebViewInitEvent.class) != null));
        assertEquals("xxx", CrashReport.getAppID());
    }

    @Test
    public void grantedPermissionsReachTheNodes() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionExplainActivity.start(app, "存储权限", "用于保存日志", storage, granted -> { });
        // start only sends an intent, so the test builds the explain activity from the next
        // started intent.
        PermissionExplainActivity explain = Robolectric.buildActivity(PermissionExplainActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The shadow grants storage before the result is delivered, so a later permission check
        // agrees with it.
        Shadows.shadowOf(app).grantPermissions(storage);
        explain.onRequestPermissionsResult(1001, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // UtilNodeExtension syncs the device id once storage may be written
        assertTrue(logged("synDeviceId"));
    }

    @Test
    public void anAppSignedByAnotherCertificateIsClosed() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity open = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SigningInfo other = Shadow.newInstanceOf(SigningInfo.class);
        Shadows.shadowOf(other).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});
        // Swaps the package's signingInfo for one holding an arbitrary signature, so the check
        // finds a cert other than the app's.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = other;

        // Creating another activity triggers the check; it shows the toast and also finishes the
        // activity that was already open.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        assertEquals("App被非法修改，请从官网渠道重新下载", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
    }
}
