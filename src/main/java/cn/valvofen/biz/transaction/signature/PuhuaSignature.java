/*
 * Hands signing off to an external mini program. signatureFileDigest stores the uuid and opens the
 * mini program with the signing parameters as JSON. If that launch succeeds, a later
 * onControllerStart asks the handler to fetch sign info for the stored uuid. The two calls must
 * come in that order, since onControllerStart does nothing until a launch has succeeded.
 */
package cn.valvofen.biz.transaction.signature;

import cn.valvofen.biz.transaction.model.PuhuaSignParameter;
import cn.valvofen.biz.transaction.model.SignInfoResponse;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.model.EnumWeChatStatus;

/**
 * 普华签名(通过微信小程序完成签名)
 *
 */
public class PuhuaSignature implements ISignature {
    // 签名处理
    private final ISignatureHandler handler;

    // uuid
    private String uuid;
    // 前往小程序是否成功的标识
    private boolean gotoWechatSuccess = false;

    // 小程序 ID
    private static final String PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    // Path，进入微信小程序指定路径
    private static final String PATH_AUTH = "pages/main-company/company/company";

    public PuhuaSignature(ISignatureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onControllerStart() {
        // The flag is never reset in this class, so every onControllerStart after one successful
        // launch repeats the fetch for the stored uuid.
        if (gotoWechatSuccess) {
            if (StringUtils.isNotEmpty(uuid)) {
                handler.getSignInfo(uuid);
            } else {
                handler.onSignatureCompleted(false, "签名失败 [uuid为空]");
            }
        }
    }

    @Override
    public void signatureFileDigest(String pin, String uuid, SignInfoResponse response) {
        // The uuid is kept for onControllerStart, which runs after the user returns from the mini
        // program.
        this.uuid = uuid;
        Module module = Module.TRANSACTION;
        LOG.info(module, "Start calling third-party sdk signature, uuid: [%s]", uuid);

        // 准备参数
        PuhuaSignParameter parameter = new PuhuaSignParameter();
        parameter.setR(response.getPuhuaInfo().getUniqueIdentifier());
        parameter.setU("");
        parameter.setC(response.getFileDigest());
        parameter.setT(response.getPuhuaInfo().getSignInfo());
        parameter.setN(response.getPuhuaInfo().getSysCode());
        // The version defaults to "1" when the server's version is null or empty.
        String version = StringUtils.isNotEmpty(response.getPuhuaInfo().getVersion()) ? response.getPuhuaInfo().getVersion() : "1";
        parameter.setV(version);

        // 通过微信小程序跳转
        String path = StringUtils.append(PATH_AUTH, "?parm=", JsonUtil.toJSONString(parameter));
        // The path is PATH_AUTH followed by "?parm=" and the parameter JSON, appended as is
        // without URL encoding.
        LOG.info(module, "gotoMiniProgram, path: [%s]", path);

        EnumWeChatStatus status = WeChatManager.gotoMiniProgram(
                ContextFactory.getContext(),
                PROGRAM_ID,
                path);
        // Any launch status other than SEND_SUCCESS fails immediately with that status's
        // description, and the flag stays false.
        if (status != EnumWeChatStatus.SEND_SUCCESS) {
            String errorMsg = String.format("签名失败 [%s]", status.getDesc());
            LOG.warning(module, "Calling third-party sdk signature failed, uuid: [%s], errorMsg: [%s]", uuid, status.getDesc());
            handler.onSignatureCompleted(false, errorMsg);
        } else {
            gotoWechatSuccess = true;
        }
    }
}
