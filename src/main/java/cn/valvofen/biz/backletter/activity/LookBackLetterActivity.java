/*
 * Shows an electronic guarantee PDF through the reader superclass and drives a bottom bar whose
 * layout follows the guarantee's refund status, elgStatus, decrypted flag and invalided flag.
 * onCreate reads the guarantee from the intent. initBottomView inflates the bar and picks its
 * layout through updateBottomViewWithStatus. For a valid guarantee in status 9, a server check may
 * move it to status 12. Submitting runs confirm dialog, then submitToTradingCenter, then
 * queryAppServerElgStatus, then handleSubmitElgSuccess, with one loading indicator held across
 * both requests; a failed decryption instead resubmits the local file through
 * pushGuaranteePlainText. Each request is tracked in apiList while in flight, and button taps post
 * elapsed-minute events on EventBus.
 */
package cn.valvofen.biz.backletter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import cn.valvofen.biz.backletter.R;
import cn.valvofen.biz.backletter.model.AppGuaranteePlainText;
import cn.valvofen.biz.backletter.model.BackLetterConfig;
import cn.valvofen.biz.backletter.model.LookBackLetterJSParameter;
import cn.valvofen.biz.backletter.model.PushGuaranteePlainTextParameter;
import cn.valvofen.biz.backletter.model.TradecenterConfig;
import cn.valvofen.biz.backletter.util.BackLetterUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.pdf.caltemex.CalteMexPDFReaderActivity;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.event.BackletterClickEvent;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.model.Triple;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.model.JSEvent;
import cn.valvofen.lib.widget.dialog.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 电子保函页面
 */
public class LookBackLetterActivity extends CalteMexPDFReaderActivity {

    /**
     * Requests in flight: every method here adds its Net just before sendRequest and its
     * completion callback removes it, so within this class the list holds only unfinished calls.
     */
    private final List<Net> apiList = new ArrayList<>();
    /**
     * Set when the activity instance is constructed; click events report (now - startTime) / 1000
     * / 60, so 150000 ms elapsed gives 150 s, then 2 minutes after integer truncation.
     */
    final long startTime = System.currentTimeMillis();
    /**
     * Guarantee data parcelled into the intent under "info"; assigned in onCreate and read by
     * nearly every method. elgStatus and submitTime are changed in place, so later bottom-bar
     * refreshes see the new values.
     */
    private LookBackLetterJSParameter info;

    /**
     * 检查保函解密状态
     */
    private void checkGuaranteeDecryptStatus() {
        // Loading is shown here and dismissed in the callback on both success and failure.
        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/checkGuaranteeDecryptStatus");
        Module module = Module.BACK_LETTER;
        LOG.info(module, "Begin check guarantee decrypt status, url = %s, elgId = %s", url, info.getElgId());

        // Identifies the guarantee and the company, project and section it belongs to.
        Map<String, Object> params = new HashMap<>();
        params.put("elgId", info.getElgId());
        params.put("companyId", info.getCompanyId());
        params.put("projectId", info.getProjectId());
        params.put("sectionId", info.getSectionId());
        String body = JsonUtil.toJSONString(params);

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("checkGuaranteeDecryptStatusApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        // The completed request is removed from apiList before any UI work.
                        apiList.remove(net);
                        dismissLoading();

                        // All three conditions must hold; the else branch treats transport
                        // failure, a non-zero server code and an empty body the same way.
                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.rawString)) {
                            // Defaults to false, so an unparsable or null body counts as not
                            // decrypted and moves the guarantee to status 12 below.
                            boolean decryptSuccess = false;

                            try {
                                JSONObject data;
                                data = JSON.parseObject(response.rawString);

                                if (data != null) {
                                    decryptSuccess = data.getBooleanValue("decryptSuccess");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LOG.info(module,
                                    "Check guarantee decrypt status success, elgId = %s, decryptSuccess = %s",
                                    info.getElgId(), decryptSuccess);

                            // Only a negative answer changes state: the status becomes 12 and the
                            // bar is rebuilt with triggerApi false, giving the "重新提交" layout whose
                            // button re-pushes the local file. A positive answer keeps the layout
                            // chosen in initBottomView.
                            if (!decryptSuccess) {
                                info.setElgStatus(12);
                                updateBottomViewWithStatus(false);
                            }
                        } else {
                            // On failure the result is only logged; no toast is shown and the
                            // bottom bar keeps its current layout.
                            String errorMsg = response.getErrorMsg();

                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            String tips = String.format("检查保函状态失败 [%s]", errorMsg);
                            LOG.warning(module,
                                    "Check guarantee decrypt status failed, elgId = %s, errorMsg = %s",
                                    info.getElgId(), tips);
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * Asks the trading-center host whether a guarantee was already uploaded for the same company,
     * project and section. If the answer names a different elgId, the bar switches to cover mode
     * through setBottomView4NeedSubmit with isCover true: the prompt turns red and the confirm
     * dialog uses the cover texts. Example: local elgId A, response {exist: true, elgId: B} gives
     * cover mode; elgId A, or exist false, leaves the layout unchanged.
     */
    private void existUploadToTradeCenterElgs() {
        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/existUploadToTradeCenterElgs");
        Module module = Module.BACK_LETTER;
        LOG.info(module, "existUploadToTradeCenterElgs begin, url = %s, elgId = %s", url, info.getElgId());

        // Unlike the decrypt-status check, elgId is not sent; the server is asked about the
        // section as a whole.
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", info.getCompanyId());
        params.put("projectId", info.getProjectId());
        params.put("sectionId", info.getSectionId());

        String body = JsonUtil.toJSONString(params);

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("existUploadToTradeCenterElgsApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        apiList.remove(net);
                        dismissLoading();

                        LOG.info(module,
                                "existUploadToTradeCenterElgs completed, elgId = %s, rawString = %s",
                                info.getElgId(), response.getRawString());

                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0L
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            // Parsed into the private result class; a null result, exist false or
                            // an empty elgId leaves the current layout.
                            ExistUploadToTradeCenterElgsResult result = JsonUtil.parseObject(
                                    response.getRawString(), ExistUploadToTradeCenterElgsResult.class);
                            if (result != null && result.exist
                                    && StringUtils.isNotEmpty(result.elgId)
                                    && !result.elgId.equals(info.getElgId())) {
                                BackLetterConfig backLetterConfig = BackLetterUtil.getBackLetterConfig();
                                // An invalided guarantee gets a fixed warning prompt instead of
                                // the configured cover prompt.
                                if (info.getInvalided() == 1) {
                                    setBottomView4NeedSubmit("确认提交", "保函已失效，请确保该标段已提交保函到交易平台", false, true);
                                } else {
                                    setBottomView4NeedSubmit(
                                            "确认提交", backLetterConfig.getCoverBottomPrompt(), false, true);
                                }
                            }
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * Builds the upload body from the local PDF at getSaveFile plus metadata copied from info.
     * Returns null when the path is empty or the file does not exist, and callers treat null as
     * "no local guarantee". The whole file is read into memory and Base64-encoded into one string.
     */
    private PushGuaranteePlainTextParameter getPushGuaranteePlainTextParameter() {
        String path = getSaveFile();
        if (StringUtils.isNotEmpty(path) && new File(path).exists()) {
            byte[] bytes = FileUtils.toByteArray(new File(path));
            String guaranteeFileBase64 = Base64.encodeBytes(bytes);

            AppGuaranteePlainText guaranteePlainText = new AppGuaranteePlainText();
            guaranteePlainText.setElgId(info.getElgId());
            guaranteePlainText.setEncryptedOrderId(info.getEncryptedOrderId());
            guaranteePlainText.setCert(info.getCert());
            guaranteePlainText.setGuaranteeOrgId(info.getGuaranteeOrgId());
            guaranteePlainText.setGuaranteeOrgName(info.getGuaranteeOrgName());
            guaranteePlainText.setCompanyName(info.getCompanyName());
            guaranteePlainText.setLicenseNumber(info.getLicenseNumber());
            guaranteePlainText.setOrderId(info.getOrderId());
            guaranteePlainText.setGuaranteeId(info.getGuaranteeId());
            guaranteePlainText.setValidateCode(info.getValidateCode());
            guaranteePlainText.setTenderBond(info.getTenderBond());
            guaranteePlainText.setGuaranteeFee(info.getGuaranteeFee());
            guaranteePlainText.setElgUrl(info.getUrl());
            guaranteePlainText.setApplyTime(info.getApplyTime());
            guaranteePlainText.setReceiveDeadline(info.getReceiveDeadline());
            guaranteePlainText.setProjectId(info.getProjectId());
            guaranteePlainText.setProjectCode(info.getProjectCode());
            guaranteePlainText.setProjectName(info.getProjectName());
            guaranteePlainText.setSectionId(info.getSectionId());
            guaranteePlainText.setSectionCode(info.getSectionCode());
            guaranteePlainText.setSectionName(info.getSectionName());
            guaranteePlainText.setCompanyId(info.getCompanyId());
            // guaranteeType is filled from info's guaranteeApplyType, and elgUrl above comes from
            // info's url.
            guaranteePlainText.setGuaranteeType(info.getGuaranteeApplyType());
            guaranteePlainText.setSubmitTime(info.getSubmitTime());
            guaranteePlainText.setElgResultTime(info.getElgResultTime());

            PushGuaranteePlainTextParameter parameter = new PushGuaranteePlainTextParameter();
            parameter.setGuaranteePlainText(guaranteePlainText);
            parameter.setGuaranteeFileBase64(guaranteeFileBase64);
            return parameter;
        }

        return null;
    }

    /**
     * 打开保函明细说明
     */
    private void gotoElgInfoPage(BackLetterConfig config) {
        // URLs containing this host substring open in the in-app web page manager; any other URL
        // opens in the external browser.
        if (config.getElgInfoUrl().contains("tender.example")) {
            WebViewComponents.getWebPageManager().newPage(LookBackLetterActivity.this, config.getElgInfoUrl());
        } else {
            IntentUtils.openBrowser(ContextFactory.getContext(), config.getElgInfoUrl(), true);
        }
        // Elapsed whole minutes since the activity was created, sent with the click event.
        long usedMinutes = (System.currentTimeMillis() - startTime) / 1000 / 60;
        EventBus.getDefault().post(new BackletterClickEvent("查看提交保函详细说明", usedMinutes));
    }

    /**
     * 提交保函成功后的处理
     *
     * @param uploadTradeCenterTime 提交到交易平台时间
     */
    private void handleSubmitElgSuccess(long uploadTradeCenterTime) {
        // The need-submit bar is hidden, then updateSubmitTime switches to the submitted layout
        // with localDecrypt false and posts the list refresh event.
        ToastUtils.showRawToast(ContextFactory.getContext(), "提交保函到交易平台成功");
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        updateSubmitTime(uploadTradeCenterTime, false);
        TradecenterConfig tradecenterConfig = BackLetterUtil.getTradecenterConfig();

        // Platforms configured to receive the guarantee detail get a dialog offering resubmission;
        // other platforms get the prompt dialog linking to the info page.
        boolean config = tradecenterConfig.isPushGuaranteeDetailToTradeCenter(info.getPlatformId());
        if (config) {
            showGZSubmitSuccessDialog();
        } else {
            showPromptDialog();
        }
    }

    /**
     * 解析保函状态
     *
     * @param response         API响应
     * @param targetElgStatus  目标保函状态
     * @return Triple(实际保函状态, 提交时间, 错误信息)
     */
    private Triple<Integer, Long, String> parseElgStatus(NetResponse response, int targetElgStatus) {
        // -1 means no status was read. The default message covers a null body and a missing or
        // empty elgEncryptInfos array.
        int actualElgStatus = -1;
        long uploadTradeCenterTime = 0L;
        String errorMsg = "未返回保函数据";

        try {
            JSONObject object = JSON.parseObject(response.getRawString());
            if (object != null) {
                JSONArray elgEncryptInfos = object.getJSONArray("elgEncryptInfos");
                // Only the first element is read, matching the single id sent by
                // queryAppServerElgStatus.
                if (elgEncryptInfos != null && elgEncryptInfos.size() > 0) {
                    // This local JSONObject shadows the activity's info field inside this block.
                    JSONObject info = elgEncryptInfos.getJSONObject(0);
                    if (info != null) {
                        uploadTradeCenterTime = info.getLongValue("elgPushTradTime");
                        actualElgStatus = info.getIntValue("elgStatus");
                    }

                    // Example: target 9 and server elgStatus 11 give the message "保函状态不一致[11]";
                    // server 9 gives an empty message. If the first element is null, the status
                    // stays -1 and the mismatch message is set.
                    if (actualElgStatus != targetElgStatus) {
                        errorMsg = String.format("保函状态不一致[%s]", actualElgStatus);
                    } else {
                        errorMsg = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure keeps any values already read and replaces only the message.
            errorMsg = "解析JSON失败";
        }

        return new Triple<>(actualElgStatus, uploadTradeCenterTime, errorMsg);
    }

    /**
     * Resubmits the local guarantee file and its metadata; this is the action of the status-12
     * button. When no local file exists, it shows a toast and returns before any loading indicator
     * appears.
     */
    private void pushGuaranteePlainText() {
        PushGuaranteePlainTextParameter parameter = getPushGuaranteePlainTextParameter();
        if (parameter == null) {
            ToastUtils.showRawToast(ContextFactory.getContext(), "本地电子保函不存在");
            return;
        }

        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/pushGuaranteePlainText");
        LOG.info(Module.BACK_LETTER, "push guarantee plain text begin, url = %s, elgId = %s", url, info.getElgId());

        String body = JsonUtil.toJSONString(parameter);

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("pushGuaranteePlainTextApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        apiList.remove(net);
                        dismissLoading();

                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.rawString)) {
                            long uploadTradeCenterTime = 0L;

                            try {
                                JSONObject object = JSON.parseObject(response.rawString);
                                if (object != null) {
                                    // A missing key or a parse failure leaves 0, and that 0 is
                                    // still passed on as the submit time.
                                    uploadTradeCenterTime = object.getLongValue("uploadTradeCenterTime");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LOG.info(Module.BACK_LETTER,
                                    "push guarantee plain text success, elgId = %s, uploadTradeCenterTime = %s",
                                    info.getElgId(),
                                    uploadTradeCenterTime);
                            // localDecrypt true makes the submitted layout's title read "解密成功" and
                            // skips the push-detail resubmit override in setBottomView4Submited.
                            updateSubmitTime(uploadTradeCenterTime, true);
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            String tips = String.format("重新提交保函到交易平台失败 [%s]", errorMsg);

                            LOG.warning(Module.BACK_LETTER,
                                    "push guarantee plain text failed, elgId = %s, errorMsg = %s",
                                    info.getElgId(),
                                    tips);
                            ToastUtils.showRawToast(ContextFactory.getContext(), tips);
                        }
                    }

                    @Override
                    public void onWillStart(Net net) {
                        super.onWillStart(net);

                        // Loading is started from onWillStart rather than before the request is
                        // built, so the early return for a missing file never shows it.
                        showLoading();
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 查询保函状态
     *
     * @param expectElgStatus 期望的保函状态
     */
    private void queryAppServerElgStatus(int expectElgStatus) {
        // Runs only after submitToTradingCenter gets a success-like response. It relies on the
        // loading indicator that method showed and dismisses it in its own callback.
        LOG.info(Module.BACK_LETTER, "query elg status begin, elgId = %s", info.getElgId());

        // Unlike the other requests, this one goes to the app server URL resolved by
        // DomainManager, not to info's trading-center host.
        String url = DomainManager.getApiUrl("/elgappservice/getElgEncryptByIds");

        Map<String, Object> params = new HashMap<>();
        // Sent as a one-element ids array; parseElgStatus reads back only the first entry.
        params.put("ids", new String[]{info.getElgId()});

        String body = JsonUtil.toJSONString(params);

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("queryAppServerElgStatusApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        apiList.remove(net);
                        dismissLoading();

                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {

                            // -1 means submitToTradingCenter could not read a status, so 9 is
                            // expected instead. Example: expect -1 gives target 9; expect 11 gives
                            // target 11.
                            int targetElgStatus = expectElgStatus == -1 ? 9 : expectElgStatus;
                            Triple<Integer, Long, String> result = parseElgStatus(response, targetElgStatus);

                            int actualElgStatus = result.getV1();
                            long uploadTradeCenterTime = result.getV2();
                            String errorMsg = result.getV3();

                            LOG.info(Module.BACK_LETTER,
                                    "query elg status success, elgId = %s, elgStatus = %s, errorMsg = %s",
                                    info.getElgId(), actualElgStatus, errorMsg);

                            // Success only when the app server's status equals the target;
                            // otherwise the parse message is toasted and the layout is left
                            // unchanged.
                            if (actualElgStatus == targetElgStatus) {
                                handleSubmitElgSuccess(uploadTradeCenterTime);
                            } else {
                                ToastUtils.showRawToast(ContextFactory.getContext(),
                                        String.format("查询保函状态失败 [%s]", errorMsg));
                            }
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }

                            LOG.warning(Module.BACK_LETTER, "query elg status failed, elgId = %s, errorMsg = %s",
                                    info.getElgId(),
                                    errorMsg);
                            ToastUtils.showRawToast(ContextFactory.getContext(),
                                    String.format("查询保函状态失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);

        net.sendRequest();
    }

    /**
     * 设置本地保函解密成功时底部按钮
     */
    private void setBottomView4DecryptSuccess() {
        // Green bar titled "解密成功", showing the decrypt time as "yyyy-MM-dd HH:mm:ss", or blank
        // when it is missing.
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll)
                .setBackgroundColor(Color.parseColor("#00A200"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);

        TextView submitTitleTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv);
        submitTitleTv.setText("解密成功");

        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        if (info.getDecryptTime() != null) {
            submitTimeTv.setText(DateTimeUtils.getDate(info.getDecryptTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            submitTimeTv.setText(null);
        }
    }

    /**
     * 设置本地保函已解密且未提交时底部按钮
     *
     * @param config 保函配置
     */
    private void setBottomView4DecryptedAndNoSubmit(BackLetterConfig config) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        // The dark background sets this apart from the green submitted and decrypted layouts; the
        // title is the configured bid-opening prompt and the time line is hidden.
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll)
                .setBackgroundColor(Color.parseColor("#2B333B"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);

        TextView submitTitleTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv);
        submitTitleTv.setText(config.getBidOpeningBottomPrompt());
        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        submitTimeTv.setText(null);
        submitTimeTv.setVisibility(View.GONE);
    }

    /**
     * 设置本地保函退费成功底部按钮
     */
    private void setBottomView4DrawBackFee() {
        // The refund layout replaces all three other bars. The prompt is fixed, while the title
        // and time are set only when drawBackEndTime exists.
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_bottom_drawback_ll).setVisibility(View.VISIBLE);
        TextView drawBackPromptTv = findViewById(R.id.biz_backletter_bottom_drawback_prompt_tv);
        TextView drawBackTitleTv = findViewById(R.id.biz_backletter_bottom_drawback_title_tv);
        TextView refundTimeTv = findViewById(R.id.biz_backletter_bottom_drawback_time_tv);

        drawBackPromptTv.setText("退费成功，该保函已失效，无法提交到交易系统");

        if (info.getDrawBackEndTime() != null) {
            drawBackTitleTv.setText("退费成功");
            refundTimeTv.setText(DateTimeUtils.getDate(info.getDrawBackEndTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            drawBackTitleTv.setText(null);
            refundTimeTv.setText(null);
        }
    }

    /**
     * 设置本地保函需要提交时底部按钮
     *
     * @param btnText           button文字
     * @param promptText        prompt文字
     * @param isDecryptFail     解密是否失败
     * @param isCover           是否覆盖提交
     */
    private void setBottomView4NeedSubmit(String btnText, String promptText, final boolean isDecryptFail,
                                          final boolean isCover) {
        // Shows the not-submitted bar and hides the prompt row and the submitted bar.
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.VISIBLE);

        TextView submitPromptTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_prompt_tv);
        TextView submitTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);

        submitPromptTv.setText(promptText);
        submitTv.setText(btnText);

        // Cover mode paints the prompt red; otherwise it is black.
        if (isCover) {
            submitPromptTv.setTextColor(Color.parseColor("#EB1934"));
        } else {
            submitPromptTv.setTextColor(Color.parseColor("#000000"));
        }

        // The listener captures the two final flags. With isDecryptFail (the status-12 path), it
        // resubmits the local file directly, with no dialog, and posts a "重新提交" event. Otherwise
        // it goes through showConfirmDialog, which submits only on button index 1.
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDecryptFail) {
                    pushGuaranteePlainText();

                    long usedMinutes = (System.currentTimeMillis() - startTime) / 1000 / 60;
                    EventBus.getDefault().post(new BackletterClickEvent("重新提交保函", usedMinutes));
                } else {
                    showConfirmDialog(isCover);
                }
            }
        });
    }

    /**
     * Shows the same not-submitted bar as setBottomView4NeedSubmit but with a grey button. Its
     * listener replaces any submit listener set earlier with one that does nothing, so tapping no
     * longer submits. Used for decrypted guarantees in status 9, and for decrypted invalided ones
     * in the default case.
     */
    private void setBottomView4NeedSubmitWhenDecrypted(String btnText, String promptText) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.VISIBLE);

        TextView submitPromptTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_prompt_tv);
        TextView submitTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);
        submitTv.setBackgroundColor(Color.parseColor("#B7BBBF"));

        submitPromptTv.setText(promptText);
        submitTv.setText(btnText);
        submitPromptTv.setTextColor(Color.parseColor("#000000"));
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
    }

    /**
     * 设置本地保函已提交底部按钮
     *
     * @param localDecrypt 是否显示解密成功
     */
    private void setBottomView4Submited(boolean localDecrypt) {
        // Green submitted bar with the prompt row visible. The title, time, click handlers and
        // prompt text depend on whether the platform is configured for push detail (gzSpecial) and
        // on one specific platformId.
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll)
                .setBackgroundColor(Color.parseColor("#00A200"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);

        TextView submitTitleTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv);

        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        info.getElgStatus();

        TradecenterConfig tradecenterConfig = BackLetterUtil.getTradecenterConfig();
        boolean gzSpecial = tradecenterConfig
                .isPushGuaranteeDetailToTradeCenter(info.getPlatformId());
        // For platformId EB-HZGGZY-20200724, the default title asks the user to confirm the result
        // in the trading system.
        String str = "已成功提交到交易平台";
        if (info.getPlatformId().equals("EB-HZGGZY-20200724")) {
            str = "已提交,请在交易系统确认保函缴纳结果";
        }

        // Example: localDecrypt false and gzSpecial true make text equal str, so the title becomes
        // the resubmit hint and tapping it opens showGZResubmitDialog. localDecrypt true gives
        // "解密成功", and taps on the title do nothing.
        String text = localDecrypt ? "解密成功" : str;
        boolean gzSpecialSubmitFail = false;
        if (gzSpecial && text.equals(str)) {
            gzSpecialSubmitFail = true;
            text = "请在交易系统确认缴纳结果，点击可重新提交";
        }
        submitTitleTv.setText(text);
        // Copied into a final local so the anonymous listener can capture it.
        final boolean finalGzSpecialSubmitFail = gzSpecialSubmitFail;
        submitTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalGzSpecialSubmitFail) {
                    showGZResubmitDialog();
                }
            }
        });

        if (info.getSubmitTime() != null) {
            submitTimeTv.setText(DateTimeUtils.getDate(info.getSubmitTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            submitTimeTv.setText(null);
        }

        // Prompt row taps: push-detail platforms get the resubmit dialog, the special platformId
        // gets no action, and all others open the configured info page.
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gzSpecial) {
                    showGZResubmitDialog();
                } else {
                    if (!info.getPlatformId().equals("EB-HZGGZY-20200724")) {
                        final BackLetterConfig config = BackLetterUtil.getBackLetterConfig();
                        gotoElgInfoPage(config);
                    }
                }
            }
        });
        TextView promptTv = findViewById(R.id.biz_backletter_view_look_bottom_prompt_tv);
        ImageView promptNextIv = findViewById(R.id.biz_backletter_view_look_bottom_prompt_next_iv);

        // The arrow is hidden for the platformId whose prompt row has no tap action.
        if (info.getPlatformId().equals("EB-HZGGZY-20200724")) {
            promptNextIv.setVisibility(View.GONE);
        } else {
            promptNextIv.setVisibility(View.VISIBLE);
        }

        // Priority order is the push-detail text, then the special platform's text, then the
        // configured prompt; a null config leaves the existing text.
        if (gzSpecial) {
            promptTv.setText("请务必确认已在交易系统完成报名，否则会影响您的投标资格\n电子保函的成功交纳以交易系统提示为准，如未成功交纳\n请点击下方重新提交，并在交易系统确认最终结果");
        } else if (info.getPlatformId().equals("EB-HZGGZY-20200724")) {
            promptTv.setText("电子保函的成功缴纳以交易系统提示为准，请在交易系统确认最终结果");
        } else {
            BackLetterConfig config = BackLetterUtil.getBackLetterConfig();
            if (config != null) {
                promptTv.setText(config.getSubmitAlertPrompt());
            }
        }
    }

    /**
     * Dialog texts come from config, using the cover versions when isCover is true; button index 1
     * starts submitToTradingCenter.
     */
    private void showConfirmDialog(final boolean isCover) {
        final BackLetterConfig config = BackLetterUtil.getBackLetterConfig();

        String title = isCover ? config.getCoverAlertTitle() : config.getConfirmAlertTitle();
        String ok = isCover ? config.getCoverAlertBtn() : config.getConfirmAlertBtn();
        String prompt =  isCover ? config.getCoverAlertPrompt() : config.getConfirmAlertPrompt();

        AlertDialog dialog = AlertDialog.newDialog(title, prompt, ok, "取消", new AlertDialog.Callback() {
            @Override
            public void onAlertDialogButtonClick(String tag, int button, Object data) {
                if (button == 1) {
                    submitToTradingCenter();
                }
            }
        });
        dialog.setContentTextColor(Color.parseColor("#000000"));

        // Not shown while the activity is finishing.
        if (!this.isFinishing()) {
            dialog.showDialog(this, "dialog_confirm");
        }
    }

    /**
     * Offered from the push-detail submitted layout; button index 1 resubmits through
     * submitToTradingCenter.
     */
    private void showGZResubmitDialog() {
        AlertDialog dialog = AlertDialog.newDialog("已提交", "请到交易系统核实是否接收到保函\n电子保函的成功交纳以交易系统提示为准",
                "重新提交", "取消", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String s, int i, Object o) {
                        if (i == 1) {
                            submitToTradingCenter();
                        }
                    }
                });
        dialog.setContentTextColor(Color.parseColor("#000000"));
        if (!this.isFinishing()) {
            dialog.showDialog(this, "dialog_gz_resubmit");
        }
    }

    /**
     * Shown after a failed submit on push-detail platforms; its callback does nothing, so the
     * dialog only informs.
     */
    private void showGZSubmitFailDialog() {
        AlertDialog dialog = AlertDialog.newDialog(
                "", "交易系统接收保函失败\n请确认已在交易系统报名\n或联系交易系统处理后重新提交",
                "", "我知道了", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String s, int i, Object o) {
                    }
                });
        dialog.setContentTextColor(Color.parseColor("#000000"));
        if (!this.isFinishing()) {
            dialog.showDialog(this, "dialog_gz_submit_fail");
        }
    }

    /**
     * Same title, message, buttons and dialog tag as showGZResubmitDialog. Shown after a
     * successful submit on push-detail platforms, where button index 1 resubmits.
     */
    private void showGZSubmitSuccessDialog() {
        AlertDialog dialog = AlertDialog.newDialog("已提交", "请到交易系统核实是否接收到保函\n电子保函的成功交纳以交易系统提示为准",
                "重新提交", "取消", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String s, int i, Object o) {
                        if (i == 1) {
                            submitToTradingCenter();
                        }
                    }
                });
        dialog.setContentTextColor(Color.parseColor("#000000"));
        if (!this.isFinishing()) {
            dialog.showDialog(this, "dialog_gz_resubmit");
        }
    }

    /**
     * 显示保函提示
     */
    private void showPromptDialog() {
        // Button index 1 opens the info page through gotoElgInfoPage with the same config.
        final BackLetterConfig config = BackLetterUtil.getBackLetterConfig();
        AlertDialog alertDialog = AlertDialog.newDialog("已成功提交到交易平台", config.getSubmitAlertPrompt(),
                "查看详情", "取消", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int button, Object data) {
                        if (button == 1) {
                            gotoElgInfoPage(config);
                        }
                    }
                });
        alertDialog.setContentTextColor(Color.parseColor("#000000"));

        if (!this.isFinishing()) {
            alertDialog.showDialog(this, "dialog_prompt");
        }
    }

    /**
     * 底部点击提交后，上传保函到交易平台
     */
    private void submitToTradingCenter() {
        // The loading started below stays up on success until queryAppServerElgStatus completes;
        // only the failure branch dismisses it here.
        long usedMinutes = (System.currentTimeMillis() - startTime) / 1000 / 60;
        EventBus.getDefault().post(new BackletterClickEvent("提交保函", usedMinutes));

        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/uploadElgToTradeSystem");
        LOG.info(Module.BACK_LETTER, "submit to trading center begin, url = %s, elgId = %s", url, info.getElgId());

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", info.getOrderId());
        params.put("encryptedOrderId", info.getEncryptedOrderId());
        // type is always 1 for this upload.
        params.put("type", 1);

        TradecenterConfig tradecenterConfig = BackLetterUtil.getTradecenterConfig();
        boolean isPushDetail = tradecenterConfig.isPushGuaranteeDetailToTradeCenter(info.getPlatformId());
        LOG.info(Module.BACK_LETTER, "submitToTradingCenter isPushDetail, TradecenterConfig = %s, platformId = %s",
                tradecenterConfig, info.getPlatformId());

        final PushGuaranteePlainTextParameter parameter = getPushGuaranteePlainTextParameter();
        // Detail fields are added only when the platform is configured for push detail and a local
        // file exists. Otherwise the request carries just the two order ids and type.
        if (isPushDetail && parameter != null) {
            params.put("guaranteePlainText", parameter.getGuaranteePlainText());
            params.put("guaranteeFileBase64", parameter.getGuaranteeFileBase64());
        }

        String body = JsonUtil.toJSONString(params);

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, body))
                .requestFlag("uploadSignCertApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        apiList.remove(net);
                        Module module = Module.BACK_LETTER;
                        LOG.info(module,
                                "submit to trading center completed, url = %s, elgId = %s, errorCode = %s, "
                                        + "errorMsg = %s, rawString = %s",
                                url, info.getElgId(), response.getServerErrorCode(), response.getErrorMsg(),
                                response.getRawString());

                        // A response carrying server error code 4290672329707 takes the success
                        // path as well and goes on to the status query.
                        if ((response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString()))
                                || response.getServerErrorCode() == 4290672329707L) {
                            // Stays -1 if parsing throws or yields null, which makes the follow-up
                            // query expect status 9.
                            int elgStatus = -1;

                            try {
                                JSONObject data;
                                data = JSON.parseObject(response.getRawString());

                                if (data != null) {
                                    elgStatus = data.getIntValue("status");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The status is confirmed by a second request rather than taken from
                            // this response; the success UI is decided in that callback.
                            queryAppServerElgStatus(elgStatus);
                        } else {
                            dismissLoading();

                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            String tips = String.format("提交保函到交易平台失败 [%s]", errorMsg);
                            ToastUtils.showRawToast(ContextFactory.getContext(), tips);

                            // Push-detail platforms also get the fail dialog, which explains what
                            // to check before resubmitting.
                            boolean resubmitTradeCenter = BackLetterUtil.getTradecenterConfig()
                                    .isPushGuaranteeDetailToTradeCenter(info.getPlatformId());
                            if (resubmitTradeCenter) {
                                showGZSubmitFailDialog();
                            }
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 根据退费状态、保函状态、解密及失效情况更新底部按钮
     */
    private void updateBottomViewWithStatus(boolean triggerApi) {
        // Refund status 2 overrides everything else, including elgStatus.
        Integer backFee = info.getDrawBackFeeStatus();
        if (backFee != null && backFee == 2) {
            setBottomView4DrawBackFee();
            return;
        }
        final BackLetterConfig config = BackLetterUtil.getBackLetterConfig();

        LOG.info(Module.BACK_LETTER, "updateBottomViewWithStatus, elgId = %s, elgStatus = %s, invalided = %s",
                info.getElgId(), info.getElgStatus(), info.getInvalided());

        // Example: status 9, not decrypted and invalided 1 gives the need-submit layout, plus
        // existUploadToTradeCenterElgs when triggerApi is true. Status 9, not decrypted and any
        // other invalided value gives the submitted layout with localDecrypt false.
        switch (info.getElgStatus()) {
            case 9: {
                if (info.isDecrypted()) {
                    setBottomView4NeedSubmitWhenDecrypted("确认提交", config.getCoverDecryptedBottomPrompt());
                } else {
                    if (info.getInvalided() == 1) {
                        setBottomView4NeedSubmit("确认提交", config.getConfirmBottomPrompt(), false, false);
                        // triggerApi is true only from initBottomView; the refresh after the
                        // decrypt check passes false.
                        if (triggerApi) {
                            existUploadToTradeCenterElgs();
                        }
                    } else {
                        setBottomView4Submited(false);
                    }
                }
                break;
            }
            // Status 11 shows the decrypt-success layout.
            case 11: {
                setBottomView4DecryptSuccess();
                break;
            }
            // Status 12 is what checkGuaranteeDecryptStatus sets when the server reports that
            // decryption failed; its button resubmits the local file without a dialog.
            case 12: {
                setBottomView4NeedSubmit("重新提交", config.getConfirmBottomPrompt(), true, false);
                break;
            }
            // Any other status: a decrypted guarantee gets the inert grey bar if invalided, or the
            // bid-opening layout otherwise. An undecrypted one gets the need-submit bar and, on
            // the first build, the existence check.
            default: {
                if (info.isDecrypted()) {
                    if (info.getInvalided() == 1) {
                        setBottomView4NeedSubmitWhenDecrypted("确认提交", config.getCoverDecryptedBottomPrompt());
                    } else {
                        setBottomView4DecryptedAndNoSubmit(config);
                    }
                } else {
                    setBottomView4NeedSubmit("确认提交", config.getConfirmBottomPrompt(), false, false);
                    if (triggerApi) {
                        existUploadToTradeCenterElgs();
                    }
                }
            }
        }
    }

    //更新提交时间并刷新底部视图
    private void updateSubmitTime(Long submitTime, boolean localDecrypt) {
        // Stored in info so setBottomView4Submited, now and on later refreshes, shows this time.
        info.setSubmitTime(submitTime);
        setBottomView4Submited(localDecrypt);

        //通知保函列表刷新
        EventBus.getDefault().post(new JSEvent("refreshElgAfterSubmit", info.getEncryptedOrderId()));
    }

    @Override
    protected void initBottomView(FrameLayout bottomView) {
        super.initBottomView(bottomView);
        // The bar layout must be inflated into the frame before the setBottomView methods call
        // findViewById; the layout choice then runs with triggerApi true.
        View.inflate(this, R.layout.biz_backletter_view_look_bottom, bottomView);
        updateBottomViewWithStatus(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // info is assigned before super.onCreate, so it is already set if the superclass calls
        // initBottomView during its own setup; initBottomView dereferences it.
        info = this.getIntent().getParcelableExtra("info");
        super.onCreate(savedInstanceState);

        //设置用户提示
        this.setPromptText("查验保函真伪，请留意保函文件上关于验真的说明");
        // Only valid guarantees (invalided not 1) in status 9 are rechecked with the server; a
        // negative answer moves them to status 12.
        if (info.getInvalided() != 1 && info.getElgStatus() == 9) {
            //检查保函状态
            checkGuaranteeDecryptStatus();
        }
    }

    @Keep
    private static class ExistUploadToTradeCenterElgsResult {
        /**
         * True when the server reports an existing upload for the section; elgId names that upload
         * and is compared with info's elgId.
         */
        public boolean exist;

        @Optional
        public String elgId;
    }
}
