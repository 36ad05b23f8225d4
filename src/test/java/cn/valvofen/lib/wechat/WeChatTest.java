package cn.valvofen.lib.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.WeChatApp;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;
import cn.valvofen.lib.wechat.jsinterface.WeChatJSInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * WeChat login and customer-service chat from a page (appWeChat), through the served WeChat SDK.
 */
@RunWith(AppTestRunner.class)
public class WeChatTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void withoutTheWeChatAppThePageHearsSo() {
        H5Page page = H5Page.open(DomainManager.getH5LoginUrl());
        WeChatJSInterface weChat = page.js("appWeChat");
        // Neither WeChatApp.install() nor any answer comes first, so both callbacks are expected
        // to carry the not-installed message; the OAuth callback passes 'null' as its code string.
        weChat.oAuth();
        weChat.openCustomerServiceChat();
        H5Page.idle();
        assertTrue(page.scripts().toString(), page.scripts().contains("javascript:if(lib && lib.appWeChat && "
                + "lib.appWeChat.onOAuthCallback){lib.appWeChat.onOAuthCallback(false, 'null', '授权失败 [微信未安装]');}"));
        assertTrue(page.scripts().toString(), page.scripts().contains("javascript:if(lib && lib.appWeChat && lib.appWeChat"
                + ".onOpenCustomerServiceChatCallback){lib.appWeChat.onOpenCustomerServiceChatCallback(false, '授权失败 [微信未安装]');}"));
    }

    @Test
    public void weChatsAnswerToTheLoginRequestReachesThePage() throws Exception {
        WeChatApp.install();
        H5Page page = H5Page.open(DomainManager.getH5LoginUrl());
        ((WeChatJSInterface) page.js("appWeChat")).oAuth();
        H5Page.idle();
        // The request WeChat receives is expected to be a SendAuth command.
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, WeChatApp.takeRequest());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // An ERR_OK response carrying a code; once Launcher.settle() returns, the code is expected
        // in onOAuthCallback with success true.
        WeChatApp.answer(resp);
        Launcher.settle();
        assertTrue(page.scripts().toString(), page.scripts().contains("javascript:if(lib && lib.appWeChat && "
                + "lib.appWeChat.onOAuthCallback){lib.appWeChat.onOAuthCallback(true, 'wx-code-1', '同意授权');}"));
    }

    @Test
    public void customerServiceChatTakesTheConfigsCorpIdAndUrlToWeChat() throws Exception {
        WeChatApp.install();
        H5Page page = H5Page.open(DomainManager.getH5LoginUrl());
        WeChatJSInterface weChat = page.js("appWeChat");
        // The page's onOpenCustomerServiceChatCallback is expected to receive true and an empty
        // message.
        assertEquals("true, ''", page.answer("appWeChat", "onOpenCustomerServiceChatCallback", weChat::openCustomerServiceChat));
        // The expected values come from the config file the app ships, so the test follows changes
        // to that file.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/config_wechat.json")), "utf-8"));
        List<String> sent = WeChatApp.providerRequest("openCustomerServiceChat");
        assertEquals(Arrays.asList(config.getString("appId"), config.getString("corpId"), config.getString("customerServiceUrl")), sent);
        // If the config lacked a key, both sides of the assertEquals above would hold null and
        // pass; this check catches that case.
        assertFalse(sent.toString(), sent.contains(null));
    }
}
