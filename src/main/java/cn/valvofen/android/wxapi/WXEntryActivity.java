/*
 * Receives results that WeChat sends back after an OAuth login or a mini-program launch and
 * forwards them to callbacks registered through the static setters. Each delivered intent goes to
 * the SDK's handleIntent, which calls back onReq or onResp on this activity. onResp branches on
 * the response type, turns the response into a success flag plus a code or message, and hands it
 * to the weakly held callback. The callbacks are static, so they must be set before the WeChat
 * request is made, and the activity finishes itself after every request or response.
 */
package cn.valvofen.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.auth.IWeChatOAuthCallback;
import cn.valvofen.lib.wechat.callback.IWechatMiniProgramPayCallback;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

/**
 * 微信OAuth结果回调页面
 *
 */
@Keep
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Held weakly, so a registered callback is reachable here only while its owner keeps a strong
     * reference; once cleared, the result is logged and dropped. It starts as an empty reference,
     * so get() returns null instead of the field itself being null.
     */
    private static WeakReference<IWeChatOAuthCallback> weChatOAuthCallback = new WeakReference<IWeChatOAuthCallback>(null);
    private static WeakReference<IWechatMiniProgramPayCallback> miniProgramPayCallback = new WeakReference<IWechatMiniProgramPayCallback>(null);
    private IWXAPI api;
    
    public static void setWeChatMiniProgramPayCallback(IWechatMiniProgramPayCallback callback) {
        miniProgramPayCallback = new WeakReference<IWechatMiniProgramPayCallback>(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent parses the intent and calls onReq or onResp on this activity; an exception
        // while doing so is printed and swallowed.
        api = WeChatManager.getWXAPI(this);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handed to the
        // same api created in onCreate.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LOG.info(cn.valvofen.lib.util.model.Module.WECHAT, "req: [%s]", baseReq);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LOG.info(cn.valvofen.lib.util.model.Module.WECHAT, "resp: [%s]", baseResp);

        int type = baseResp.getType();
        switch (type) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM :
                // The cast is valid because the type was checked; a mini-program launch response
                // carries the data returned by the mini program in extMsg.
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData =launchMiniProgramResp.extMsg;
                LOG.info(cn.valvofen.lib.util.model.Module.WECHAT_PAY, "WXEntryActivity onResp, extraData: [%s]", extraData);
                handleMiniProgramPayResult(extraData);
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                handleOAuthResponse(baseResp);
                break;
            default:
                break;
        }
        finish();
    }
    
    private void handleMiniProgramPayResult(String resultJson) {
        // An empty payload reaches no callback at all. Any payload containing the substring
        // success counts as paid, e.g. {"status":"success"} gives (true, ""), while any other text
        // is passed on whole as the error message.
        if (StringUtils.isNotEmpty(resultJson)) {
            IWechatMiniProgramPayCallback callback = miniProgramPayCallback.get();
            if (resultJson.contains("success")) {
                if (callback != null) {
                    callback.onMiniProgramPayCompleted(true , "");
                }
            } else {
                if (callback != null) {
                    callback.onMiniProgramPayCompleted(false ,resultJson);
                }
            }
        }
    }
    
    private void handleOAuthResponse(BaseResp baseResp) {
        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
        int errCode = authResp.errCode;
        String code = authResp.code;
        String errorMsg = getOAuthErrorMsg(errCode);
        LOG.info(cn.valvofen.lib.util.model.Module.WECHAT, "Auth completed, errCode: [%s], code: [%s], errorMsg: [%s]", errCode, code, errorMsg);

        IWeChatOAuthCallback callback = weChatOAuthCallback.get();
        if (callback != null) {
            // Success needs both ERR_OK and a non-empty code, so an ERR_OK response with no code
            // is reported as a failure even though errorMsg reads 同意授权.
            boolean success = (errCode == BaseResp.ErrCode.ERR_OK && StringUtils.isNotEmpty(code));
            callback.onOAuthCompleted(success, code, errorMsg);
        }
    }

    private String getOAuthErrorMsg(int errorCode) {
        // Codes other than user cancel, auth denied and OK keep this unknown-error default.
        String errorMsg = "授权失败 [未知错误]";
        switch (errorCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorMsg = "授权失败 [用户取消]";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errorMsg = "授权失败 [用户拒绝]";
                break;
            case BaseResp.ErrCode.ERR_OK:
                errorMsg = "同意授权";
                break;
            default:
                break;
        }
        return errorMsg;
    }

    public static void setWeChatOAuthCallback(IWeChatOAuthCallback callback) {
        weChatOAuthCallback = new WeakReference<IWeChatOAuthCallback>(callback);
    }
}
