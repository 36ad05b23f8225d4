/*
 * Opens a form page and calls its toast, appLoading and appAlert interfaces, idling the main
 * looper after each call because the UI work is posted there. Answers are read as scripts the page
 * received: the centre alert's carries its alertId and the button, and the sheet's carries the
 * chosen index. The action sheet ignores a repeat request within 2 s, so each new sheet first
 * waits 3 s on the looper clock.
 */
package cn.valvofen.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.core.jsinterface.alert.AlertJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.loading.LoadingJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.toast.ToastJSInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Toasts, the loading view, the centre alert and the bottom action sheet that a page asks for, and
 * the answers the page gets back.
 */
@RunWith(AppTestRunner.class)
public class DialogTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * Searches depth first for the first TextView whose text equals the given text exactly;
     * returns null when none matches.
     */
    private static TextView findText(View root, String text) {
        return H5Page.find(root, TextView.class, view -> text.equals(view.getText().toString()));
    }

    @Test
    public void toastsAndTheLoadingView() {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/form"));
        ((ToastJSInterface) page.js("toast")).showSuccessMsg("保存成功");
        H5Page.idle();
        // Toasts use a custom view, so the text is searched for inside that view.
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "保存成功"));
        ((ToastJSInterface) page.js("toast")).showErrorMsg("保存失败");
        H5Page.idle();
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "保存失败"));

        View loading = page.activity.findViewById(ViewIds.lib_webview_component_fragment_loading);
        LoadingJSInterface appLoading = page.js("appLoading");
        appLoading.show();
        H5Page.idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        appLoading.close();
        H5Page.idle();
        // Closing hides the loading view as INVISIBLE, which keeps its space, not as GONE.
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void centreAlertAnswersWithTheButtonChosen() {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/form"));
        ((AlertJSInterface) page.js("appAlert")).showCenterAlert(
                "{\"alertId\":\"leave\",\"title\":\"提示\",\"content\":\"放弃编辑？\",\"confirmBtn\":\"放弃\",\"cancelBtn\":\"继续\"}");
        H5Page.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "放弃编辑？"));
        // Confirm answers 1 together with the alert's own id, so a page can tell its alerts apart.
        dialog.findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        H5Page.idle();
        assertTrue(page.scripts().toString(), page.scripts().contains(
                "javascript:if(lib && lib.appAlert && lib.appAlert.onCenterAlertCallback){lib.appAlert.onCenterAlertCallback('leave', 1);}"));
    }

    @Test
    public void actionSheetAnswersWithTheChoiceAloneOrACancelAndRefusesAnEmptyList() {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/form"));
        AlertJSInterface alert = page.js("appAlert");
        String sheet = "{\"title\":\"上传附件\",\"cancelButtonName\":\"取消\",\"actionNames\":[\"拍照\",\"相册\",\"文件\"],\"cancelableOnTouchOutside\":true}";
        // %s takes the three callback arguments.
        String callback = "javascript:if(lib && lib.appAlert && lib.appAlert.onBottomActionSheetCallback){lib.appAlert.onBottomActionSheetCallback(%s);}";
        alert.showBottomActionSheet(sheet);
        H5Page.idle();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传附件"));
        // Actions are numbered from 0 in actionNames order, so the third one answers index 2.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "文件").performClick();
        H5Page.idle();
        List<String> scripts = page.scripts();
        assertTrue(scripts.toString(), scripts.contains(String.format(callback, "2, false, ''")));
        // A choice answers once with no cancel call after it, and the sheet fragment is removed.
        assertFalse(scripts.toString(), scripts.contains(String.format(callback, "-1, true, ''")));
        assertNull(page.activity.getSupportFragmentManager().findFragmentByTag("ActionSheet"));

        // Past the 2 s guard against repeated taps, the cancel button answers a cancel.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        alert.showBottomActionSheet(sheet);
        H5Page.idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        H5Page.idle();
        // The cancel button answers index -1 with the flag set to true.
        assertEquals(String.format(callback, "-1, true, ''"), page.lastScript());

        // Past the 2 s guard against repeated taps, the parameter check refuses an empty list:
        // the user is told and no sheet opens.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // An empty actionNames fails the parameter check before any sheet is shown.
        alert.showBottomActionSheet("{\"cancelButtonName\":\"取消\",\"actionNames\":[],\"cancelableOnTouchOutside\":true}");
        H5Page.idle();
        assertEquals("参数不合法 [actionNames不能为空]", ShadowToast.getTextOfLatestToast());
        assertNull(page.activity.getSupportFragmentManager().findFragmentByTag("ActionSheet"));
    }
}
