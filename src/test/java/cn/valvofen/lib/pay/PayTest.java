/*
 * Drives the page's pay JS interface and checks what the page is told through its
 * onPayCompleteCallback script. A fresh AppServer per test holds the orders, and each test opens
 * the order page in openPage and then calls pay with an order JSON. In these tests the platform
 * number picks the route: 1 goes to the Alipay SDK, 2 to WeChat and 3 to the browser cashier, and
 * goodsType 3 opens the browser cashier even with platform 1. Success shows up in one of two ways:
 * as the answer collected by H5Page.answer, or as the PAID script appearing in page.scripts(). The
 * server's request counters confirm that the order query ran.
 */
package cn.valvofen.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.WeChatApp;
import cn.valvofen.lib.pay.jsinterface.PayJSInterface;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alipay.sdk.app.AlipayApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Order payment from a page (pay): the pay platforms of config_pay.json, and an order paid with
 * Alipay, WeChat Pay or in the browser, each confirmed by the server's order query.
 */
@RunWith(AppTestRunner.class)
public class PayTest {
    /**
     * The exact script the app loads into the page on a successful payment. Tests that call pay
     * without page.answer search page.scripts() for it, so any change to its text must match
     * character for character.
     */
    private static final String PAID = "javascript:if(lib && lib.pay && lib.pay.onPayCompleteCallback){lib.pay.onPayCompleteCallback(true, 'null');}";

    /**
     * A new server for each test, so counters such as count("/ca/queryOrderDetail") start at zero
     * in every test.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private PayJSInterface pay;

    /**
     * Runs before every test, so each test starts on the order route with its own interface.
     */
    @Before
    public void openPage() {
        page = H5Page.open(DomainManager.getH5Url("/#/order"));
        // The interface the page registered under the name pay.
        pay = page.js("pay");
    }

    /**
     * Runs pay inside page.answer and returns the arguments of the onPayCompleteCallback the page
     * receives, such as "false, '用户中途取消'".
     */
    private String pay(String json) throws Exception {
        return page.answer("pay", "onPayCompleteCallback", () -> pay.pay(json));
    }

    /** The page of another app (the browser) the app opened last, once it has. */
    private static Intent otherApp() throws Exception {
        // A one-slot array, so the polling lambda can hand out the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call uses up one
        // started activity. idleUntil returns false if no activity ever starts, which fails the
        // assertion.
        assertTrue(AppServer.idleUntil(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return started[0];
    }

    /** The user comes back from the other app: the page's activity is in front again, and a second later the app asks the server. */
    private void backToFront() {
        // Restarting and then resuming the paused, stopped activity puts it back in front, as when
        // the user returns from the browser.
        page.controller.restart().resume();
        // Advances the main looper by one second, so the query the app delays after resuming gets
        // to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePlatformsOfTheConfig() throws Exception {
        // The answer is the configured platforms as a JSON array wrapped in single quotes, in the
        // order the config lists them.
        assertEquals("'[\"alipay\",\"wechat\",\"browser\"]'",
                page.answer("pay", "onGetPaySupportPlatformsCallback", () -> pay.getPaySupportPlatforms()));
    }

    @Test
    public void alipayAnswersUnpaidUntilTheUserPaysAndTheServerHasThePayment() throws Exception {
        // Order ca-1 exists on the server but is not yet paid.
        server.ca.order("ca-1", "t-1", false, false);
        String order = "{\"orderId\":\"ca-1\",\"platform\":1,\"goodsType\":0}";
        // The first pay call, made before any payment, answers false with the cancel message.
        assertEquals("false, '用户中途取消'", pay(order));
        // the user pays in Alipay; Alipay's notice reaches the server while the app asks it
        AlipayApp.pay("ca-1");
        // Not wrapped in page.answer: the test follows the server's query count and then looks for
        // the script.
        pay.pay(order);
        // The server is marked paid only after the app's first query, so PAID can appear only once
        // a later answer carries the payment.
        assertTrue(AppServer.idleUntil(() -> server.count("/ca/queryOrderDetail") == 1));
        server.ca.pay("ca-1");
        assertTrue(AppServer.idleUntil(() -> page.scripts().contains(PAID)));
    }

    @Test
    public void weChatPayGoesToWeChatWhoseAnswerLeadsToTheServersQuery() throws Exception {
        server.pay.order("st-1");
        String order = "{\"orderId\":\"st-1\",\"platform\":2,\"goodsType\":1}";
        // With WeChat not installed, pay answers at once with the not-installed message and goes
        // no further.
        assertEquals("false, '支付平台未安装'", pay(order));

        WeChatApp.install();
        pay.pay(order);
        int[] request = new int[1];
        // takeRequest returns -1 until WeChat has received a request; the slot keeps the command
        // type for the next assertion.
        assertTrue(AppServer.idleUntil(() -> (request[0] = WeChatApp.takeRequest()) != -1));
        assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, request[0]);
        server.pay.pay("st-1");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WeChat's success answer goes back to the app, and Launcher.settle lets what that starts
        // run.
        WeChatApp.answer(resp);
        Launcher.settle();
        assertTrue(AppServer.idleUntil(() -> page.scripts().contains(PAID)));
        // The success script came after exactly one order query.
        assertEquals(1, server.count("/order/queryOrderDetail"));
    }

    @Test
    public void theBrowsersPaymentIsQueriedWhenTheAppComesBackToTheFront() throws Exception {
        server.pay.order("bl-1");
        // tradingCenterHost points the cashier at the test server; thirdpartType and thirdpartId
        // are sent but do not appear in the cashier URL checked below.
        pay.pay("{\"orderId\":\"bl-1\",\"platform\":3,\"goodsType\":2,\"thirdpartType\":1,\"thirdpartId\":\"tp-1\","
                + "\"tradingCenterHost\":\"https://" + server.host() + "\"}");
        Intent browser = otherApp();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://" + server.host() + "/cashier?orderId=bl-1", browser.getDataString());
        // The page goes to the background while the browser is open, so backToFront has something
        // to return from.
        page.controller.pause().stop();
        server.pay.pay("bl-1");
        // The answer arrives only after the activity is back in front and the delayed query finds
        // the payment made while it was away.
        assertEquals("true, 'null'", page.answer("pay", "onPayCompleteCallback", this::backToFront));
    }

    @Test
    public void aGuaranteeOpensItsCashierInTheBrowserWhateverThePagesPlatform() throws Exception {
        server.pay.order("pg-1");
        // orderId o-1 but pgId pg-1: the cashier URL carries pg-1, the order the server has.
        pay.pay("{\"orderId\":\"o-1\",\"pgId\":\"pg-1\",\"platform\":1,\"goodsType\":3,\"tradingCenterHost\":\"https://" + server.host() + "\"}");
        assertEquals("https://" + server.host() + "/cashier?orderId=pg-1", otherApp().getDataString());
    }
}
