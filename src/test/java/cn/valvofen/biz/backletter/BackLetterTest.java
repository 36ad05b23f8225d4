/*
 * Drives the guarantee flow that a guarantee page runs through its appBackletter JS interface,
 * against a per-test AppServer that issues guarantees and serves their PDFs. openPage must come
 * first in every test, because it sets the shared page and letter fields. guarantee stores a
 * one-page PDF and registers the guarantee with the server, and look hands it to lookBackLetter
 * and returns the screen that settles. Tests then click the bottom bar or a dialog and check the
 * server's stored guarantee, the views' texts and the scripts sent back to the page. confirmDialog
 * and text are the shared helpers for dialogs and labels.
 */
package cn.valvofen.biz.backletter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;
import cn.valvofen.biz.backletter.activity.LookBackLetterActivity;
import cn.valvofen.biz.backletter.activity.LookOffSiteBackLetterActivity;
import cn.valvofen.biz.backletter.jsinterface.BackLetterJSInterface;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.lib.pdf.PDFTest;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.webview.core.activity.DefaultWebViewActivity;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;

import com.alibaba.fastjson.JSONObject;
import com.caltemex.showpdf.DJContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/**
 * appBackletter from a guarantee page: a guarantee's PDF with the bottom bar its state gives,
 * submitted to the trading centre (on-site and off-site), and the guarantee preview.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackLetterTest {

    /**
     * AppServer.forEachTest gives each test its own server, so guarantees issued and bids opened
     * in one test are not seen by the next.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * Set by openPage and null until it runs, so every test calls openPage before anything else.
     */
    private H5Page page;
    private BackLetterJSInterface letter;

    @Test
    public void aGuaranteeIsSubmittedToTheTradingCentreAndThePagesListIsRefreshed() throws Exception {
        openPage();
        // A guarantee issued at status 5 is expected to open the on-site screen and offer "确认提交"
        // on its submit button.
        Activity screen = look(guarantee("elg-1", 5));
        assertTrue(screen instanceof LookBackLetterActivity);
        // The predicate accepts any view, so this takes the first DJContentView found under the
        // decor view. The idleUntil then waits until it has loaded the single page that
        // PDFTest.pdf(1) wrote.
        DJContentView pdf = H5Page.find(screen.getWindow().getDecorView(), DJContentView.class, v -> true);
        assertTrue(AppServer.idleUntil(() -> pdf.getPageCount() == 1));
        TextView submit = screen.findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);
        assertEquals("确认提交", submit.getText().toString());
        submit.performClick();
        confirmDialog();
        // Submission tells the page through a javascript: URL that fires refreshElgAfterSubmit
        // with the guarantee's encryptedOrderId, which guarantee set to "encryptedOrderId-elg-1".
        // The test polls until that exact script has run.
        assertTrue(AppServer.idleUntil(() -> page.scripts().contains("javascript:if(lib && lib.eventBus && lib.eventBus.onEventArrived)"
                + "{lib.eventBus.onEventArrived('refreshElgAfterSubmit', 'encryptedOrderId-elg-1');}")));
        // The server's stored status moves from the issued 5 to 9 once the trading centre has
        // accepted the guarantee.
        assertEquals(9, server.backLetter.guarantee("elg-1").getIntValue("elgStatus"));
        assertEquals("已成功提交到交易平台", text(screen, R.id.biz_backletter_view_look_bottom_submit_title_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.biz_backletter_view_look_bottom_no_ll).getVisibility());

        // the dialog's details: the explanation, a page of the app's own site, opens in the app
        Launcher.OTHER_APPS.clear();
        // The latest dialog is now the one left after the submission; its confirm button opens the
        // explanation page.
        confirmDialog();
        Activity explanation = Launcher.settle();
        assertTrue(explanation instanceof DefaultWebViewActivity);
        assertTrue(Launcher.OTHER_APPS.isEmpty());
    }

    @Test
    public void theBottomBarFollowsTheGuaranteesState() throws Exception {
        openPage();
        // submitted, its decryption at the bid opening failed: submitted again with the PDF
        server.backLetter.failDecryption("elg-2");
        Activity screen = look(guarantee("elg-2", 9));
        TextView submit = screen.findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);
        // The label is polled rather than read once, since it only reads "重新提交" after the screen
        // has settled its state.
        assertTrue(AppServer.idleUntil(() -> "重新提交".contentEquals(submit.getText())));
        submit.performClick();
        // This resubmission needs no confirm dialog; the test waits for the "解密成功" title and the
        // stored status moving from 9 to 11.
        assertTrue(AppServer.idleUntil(() -> "解密成功".equals(text(screen, R.id.biz_backletter_view_look_bottom_submit_title_tv))));
        assertEquals(11, server.backLetter.guarantee("elg-2").getIntValue("elgStatus"));

        // A guarantee issued at 11 shows the decrypted title and the yes row as soon as its screen
        // settles.
        Activity decrypted = look(guarantee("elg-3", 11));
        assertEquals("解密成功", text(decrypted, R.id.biz_backletter_view_look_bottom_submit_title_tv));
        assertEquals(View.VISIBLE, decrypted.findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).getVisibility());

        // A drawBackFeeStatus of 2 on a status-5 guarantee shows the refund bar in place of the no
        // row, with a prompt that the refunded guarantee is void and can't be submitted.
        Activity refunded = look(guarantee("elg-4", 5).fluentPut("drawBackFeeStatus", 2));
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.biz_backletter_bottom_drawback_ll).getVisibility());
        assertEquals(View.GONE, refunded.findViewById(R.id.biz_backletter_view_look_bottom_no_ll).getVisibility());
        assertEquals("退费成功，该保函已失效，无法提交到交易系统", text(refunded, R.id.biz_backletter_bottom_drawback_prompt_tv));
    }

    @Test
    public void theOffSiteScreenAsksWhetherTheBidIsOpenAndOffersNoSubmitOnceItIs() throws Exception {
        openPage();
        // bidCategory 3, in place of the 1 that guarantee sets, routes lookBackLetter to the
        // off-site screen.
        JSONObject guarantee = guarantee("elg-5", 5).fluentPut("bidCategory", 3);
        Activity screen = look(guarantee);
        assertTrue(screen instanceof LookOffSiteBackLetterActivity);
        // The off-site screen asks the server whether the bid is open, and the server records the
        // answer as the guarantee's "tag", "0" before openBid.
        assertTrue(AppServer.idleUntil(() -> "0".equals(server.backLetter.guarantee("elg-5").getString("tag"))));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.biz_backletter_view_look_bottom_no_ll).getVisibility());
        // The first screen is finished before the same guarantee is looked at again.
        screen.finish();

        // The platform and section match what guarantee fills in: "platformId" is P-1 and
        // "sectionId" is its field name plus "-1".
        server.backLetter.openBid("P-1", "sectionId-1");
        Activity opened = look(guarantee);
        assertTrue(AppServer.idleUntil(() -> "1".equals(server.backLetter.guarantee("elg-5").getString("tag"))));
        assertEquals(View.GONE, opened.findViewById(R.id.biz_backletter_view_look_bottom_no_ll).getVisibility());
        // With tag "1", the no row is hidden and the title says the deadline has passed.
        assertEquals("已过截止日期，无法提交", text(opened, R.id.biz_backletter_view_look_bottom_submit_title_tv));
    }

    @Test
    public void thePreviewDialsTheServiceAndTellsThePageHowItWasClosed() throws Exception {
        openPage();
        // The preview's url below points at this object on the server's host.
        server.putObject("elg/preview.pdf", PDFTest.pdf(1));
        String json = "{\"title\":\"保函预览\",\"url\":\"https://" + server.host() + "/elg/preview.pdf\",\"topPrompt\":\"请核对保函信息\","
                + "\"bottomPrompt\":\"核对无误后确认\",\"bottomLeftBtn\":\"联系客服\",\"bottomRightBtn\":\"确认\",\"servicePhone\":\"4000000000\","
                + "\"serviceAlertContent\":\"客服电话 4000000000\",\"shareInfo\":{\"navRightBtnText\":\"发送\",\"content\":\"发送保函？\"}}";
        // previewElg takes the JSON Base64-encoded from its UTF-8 bytes.
        String base64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        letter.previewElg(base64);
        Activity preview = Launcher.settle();
        assertEquals("请核对保函信息", text(preview, ViewIds.lib_pdf_reader_prompt_tv));
        assertEquals("核对无误后确认", text(preview, R.id.biz_backletter_view_preview_bottom_prompt_tv));
        // The left button carries bottomLeftBtn; confirming the dialog it opens starts ACTION_DIAL
        // with "tel:" plus servicePhone.
        preview.findViewById(R.id.biz_backletter_view_preview_bottom_leftbtn_tv).performClick();
        confirmDialog();
        Launcher.settle();
        // The dial intent is the last one sent to another app.
        Intent dial = Launcher.OTHER_APPS.get(Launcher.OTHER_APPS.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // page.answer runs the click and returns the arguments of the onPreviewElgCallback script:
        // the right button gives 1 and an empty string.
        assertEquals("1, ''", page.answer("appBackletter", "onPreviewElgCallback",
                () -> preview.findViewById(R.id.biz_backletter_view_preview_bottom_rightbtn_tv).performClick()));

        letter.previewElg(base64);
        Activity again = Launcher.settle();
        // On a second preview, the navigation bar's back button closes it and the page hears 0 in
        // place of 1.
        assertEquals("0, ''", page.answer("appBackletter", "onPreviewElgCallback", () -> H5Page.find(again.getWindow().getDecorView(),
                DefaultNavigationBar.class, v -> true).getBackButton().getView().performClick()));
    }

    @Test
    public void aGuaranteeWithoutItsPlatformOrRefusedByTheTradingCentreIsToldWithTheReason() throws Exception {
        openPage();
        JSONObject guarantee = guarantee("elg-6", 5);
        // Without platformId, lookBackLetter opens no screen; it only shows the "platformId参数不合法"
        // toast.
        guarantee.remove("platformId");
        letter.lookBackLetter(guarantee.toJSONString());
        assertTrue(AppServer.idleUntil(() -> "platformId参数不合法".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Waits out the guard against repeated taps, as look does, so the next lookBackLetter is
        // taken as a new tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Opening the bid first makes the trading centre refuse the submission. The toast carries
        // the reason in brackets, and the stored status stays at 5.
        server.backLetter.openBid("P-1", "sectionId-1");
        Activity screen = look(guarantee("elg-7", 5));
        screen.findViewById(R.id.biz_backletter_view_look_bottom_submit_tv).performClick();
        confirmDialog();
        assertTrue(AppServer.idleUntil(() -> "提交保函到交易平台失败 [已开标]".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(5, server.backLetter.guarantee("elg-7").getIntValue("elgStatus"));
    }

    private void openPage() {
        // Opens the guarantee route with storage that PDFTest prepares, then takes the page's
        // appBackletter interface.
        page = PDFTest.pageWithStorage("/#/elg");
        letter = page.js("appBackletter");
    }

    /** A guarantee the user holds, its PDF in the bucket, as the guarantee page hands it to the app. */
    private JSONObject guarantee(String elgId, int elgStatus) throws Exception {
        // Each guarantee's PDF lives at elg/<elgId>.pdf, one page long, and its url points there
        // on the server's host.
        server.putObject("elg/" + elgId + ".pdf", PDFTest.pdf(1));
        JSONObject guarantee = new JSONObject().fluentPut("elgId", elgId).fluentPut("url", "https://" + server.host() + "/elg/" + elgId + ".pdf")
                .fluentPut("tradingCenterHost", "https://" + server.host()).fluentPut("applyTime", 1700000000000L)
                .fluentPut("receiveDeadline", 1800000000000L).fluentPut("elgStatus", elgStatus).fluentPut("invalided", 0)
                .fluentPut("platformId", "P-1").fluentPut("bidCategory", 1);
        // Each listed field gets its own name plus "-1"; for example "sectionId" becomes
        // "sectionId-1", the section that openBid is called with.
        for (String field : new String[]{"cert", "guaranteeOrgId", "guaranteeOrgName", "companyId", "companyName", "licenseNumber",
                "guaranteeId", "tenderBond", "projectId", "projectCode", "projectName", "sectionId", "sectionCode", "sectionName"}) {
            guarantee.put(field, field + "-1");
        }
        guarantee.fluentPut("orderId", "orderId-" + elgId).put("encryptedOrderId", "encryptedOrderId-" + elgId);
        // After issue, server.backLetter.guarantee(elgId) returns this guarantee, and the tests
        // read its elgStatus and tag from there.
        server.backLetter.issue(guarantee);
        return guarantee;
    }

    /** The page's lookBackLetter; answers the guarantee's screen once it has settled. */
    private Activity look(JSONObject guarantee) throws Exception {
        letter.lookBackLetter(guarantee.toJSONString());
        Activity screen = Launcher.settle();
        // the page's next call is a new tap, past the interface's guard against repeated taps
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return screen;
    }

    private static void confirmDialog() {
        // Idling before the click lets the dialog appear; idling after it lets the click's effects
        // run.
        H5Page.idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lib_widget_alertdialog_tv_confirm_btn).performClick();
        H5Page.idle();
    }

    private static String text(Activity activity, int id) {
        // The view at id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
