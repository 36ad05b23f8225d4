package cn.valvofen.syb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.WeChatApp;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.syb.pay.jsinterface.SybPayJSInterface;

import com.alipay.sdk.app.AlipayApp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Syb pay from a page (sybPay): Alipay through its link, WeChat through the pay mini-program, the
 * server's /pay-system/queryPayOrder deciding the answer.
 */
@RunWith(AppTestRunner.class)
public class SybPayTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    private H5Page page;
    private SybPayJSInterface sybPay;

    @Before
    public void openPage() {
        page = H5Page.open(DomainManager.getH5Url("/#/syb"));
        sybPay = page.js("sybPay");
    }

    /**
     * Pay links and paths go into the JSON Base64-encoded from UTF-8 bytes.
     */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the call and returns the arguments the page's onSybPayCompletedCallback received, e.g.
     * "true, ''".
     */
    private String answer(Runnable call) throws Exception {
        return page.answer("sybPay", "onSybPayCompletedCallback", call);
    }

    /** The user comes back from Alipay or WeChat: the page's activity is in front again, and a second later the app asks the server. */
    private void backToFront() {
        page.controller.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void alipaysLinkAndWeChatsMiniProgramThenTheServerDecides() throws Exception {
        AlipayApp.install();
        server.pay.order("b-1");
        String link = "alipays://platformapi/startapp?appId=20000067&orderId=b-1";
        String json = "{\"payType\":1,\"businessOrderId\":\"b-1\",\"aliSchemeUrl\":\"" + base64(link) + "\"}";
        // a second tap at once is refused
        assertEquals("false, '支付失败: [重复点击]'", answer(() -> {
            sybPay.sybPay(json);
            sybPay.sybPay(json);
        }));
        Intent alipay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link, alipay.getDataString());
        // Pausing and stopping the activity stands for the user being away in Alipay; the order is
        // marked paid while the app is in the background.
        page.controller.pause().stop();
        server.pay.pay("b-1");
        assertEquals("true, ''", answer(this::backToFront));

        WeChatApp.install();
        server.pay.order("b-2");
        sybPay.sybPay("{\"payType\":2,\"businessOrderId\":\"b-2\",\"wechatMiniProgramId\":\"gh_pay\",\"wechatPayPath\":\""
                + base64("pages/pay?orderId=b-2") + "\"}");
        H5Page.idle();
        List<String> launch = WeChatApp.providerRequest("launchWXMiniprogram");
        // From index 1 the launch values are the mini-program id and the decoded path; index 0 is
        // not checked.
        assertEquals(Arrays.asList("gh_pay", "pages/pay?orderId=b-2"), launch.subList(1, 3));
        page.controller.pause().stop();
        server.pay.pay("b-2");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"payResult\":\"success\"}";
        assertEquals("true, ''", answer(() -> {
            WeChatApp.answer(resp);
            try {
                Launcher.settle();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            backToFront();
        }));
        // Exactly two queries, one per order: the WeChat payment is still checked with the server
        // despite the mini-program's success result, and neither order is queried twice.
        assertEquals(2, server.count("/pay-system/queryPayOrder"));
    }

    @Test
    public void anUnknownPayTypeIsAnsweredNotSupported() throws Exception {
        // payType 3 is neither 1 (Alipay) nor 2 (WeChat), the two types used above.
        assertEquals("false, '不支持的支付方式'", answer(() -> sybPay.sybPay("{\"payType\":3,\"businessOrderId\":\"b-3\"}")));
    }
}
