/*
 * Displays an off-site electronic guarantee letter in the inherited PDF reader and drives a bottom
 * bar whose state comes from the letter's status, its invalided flag and whether bidding has
 * opened. initBottomView inflates the bar and calls queryBidOpened, whose callback records the
 * bid-open flag, reports it as a tag and then has updateBottomViewWithStatus pick a layout, which
 * may add a duplicate-upload check. Pressing the submit button either pushes the saved PDF plus
 * letter data directly, or confirms in a dialog, uploads to the trading center and re-checks
 * status on the app server. Both paths end in updateSubmitTime, which stores the time, shows the
 * submitted bar and broadcasts a refresh event. Each request is tracked in apiList from send until
 * completion, and all requests read the shared info parameter.
 */
package cn.valvofen.biz.backletter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import cn.valvofen.biz.backletter.R;
import cn.valvofen.biz.backletter.model.AppGuaranteePlainText;
import cn.valvofen.biz.backletter.model.BackLetterConfig;
import cn.valvofen.biz.backletter.model.EnumElgOpenType;
import cn.valvofen.biz.backletter.model.LookBackLetterJSParameter;
import cn.valvofen.biz.backletter.model.PushGuaranteePlainTextParameter;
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
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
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
 * 查看异地电子保函
 */
public class LookOffSiteBackLetterActivity extends CalteMexPDFReaderActivity {

    /**
     * Each request is added here just before sendRequest and removed at the start of its
     * onDidCompleted, so the list holds only requests still in flight.
     */
    private final List<Net> apiList = new ArrayList<>();
    /**
     * Parcelable read from the intent extra "info"; it supplies every id, host and status used
     * below, and its submitTime is overwritten by updateSubmitTime.
     */
    private LookBackLetterJSParameter info;
    /**
     * Set to true only in queryBidOpened's callback; updateBottomViewWithStatus reads it to choose
     * between the bid-opened bar and the submit bar.
     */
    private boolean isBidOpened = false;
    /**
     * Fixed when the instance is created; click events report whole minutes since then, e.g.
     * 150000 ms elapsed gives 150000 / 60000 = 2.
     */
    final long startTime = System.currentTimeMillis();

    @Keep
    private static class ExistUploadToTradeCenterElgsResult {

        @Optional
        public String elgId;

        public boolean exist;
    }

    /**
     * Asks the trading center whether a letter for this company, project and section has already
     * been uploaded. When the answer says one exists under a different elgId, the bar is rebuilt
     * in cover mode: red prompt text, and the button opens the dialog with the cover texts. A
     * failed request, an empty body, exist false, a missing elgId or this letter's own id all
     * leave the bar unchanged, with no message to the user.
     */
    private void existUploadToTradeCenterElgs() {
        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/existUploadToTradeCenterElgs");
        LOG.info(Module.BACK_LETTER, "existUploadToTradeCenterElgs begin, url = %s, elgId = %s", url, info.getElgId());
        Map<String, String> params = new HashMap<>();
        params.put("companyId", info.getCompanyId());
        params.put("projectId", info.getProjectId());
        params.put("sectionId", info.getSectionId());

        String requestJson = JsonUtil.toJSONString(params);
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("existUploadToTradeCenterElgsApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        apiList.remove(net);
                        dismissLoading();
                        LOG.info(Module.BACK_LETTER, "existUploadToTradeCenterElgs completed, elgId = %s, rawString = %s", info.getElgId(), netResponse.getRawString());
                        // All three must hold: transport success, server error code 0 and a
                        // non-empty body. Otherwise the check is dropped without a message.
                        if (netResponse.isSuccess() && netResponse.getServerErrorCode() == 0 && StringUtils.isNotEmpty(netResponse.getRawString())) {
                            ExistUploadToTradeCenterElgsResult result = JsonUtil.parseObject(netResponse.getRawString(), ExistUploadToTradeCenterElgsResult.class);
                            if (result != null && result.exist) {
                                // 有重复的单子
                                if (StringUtils.isNotEmpty(result.elgId) && !result.elgId.equals(info.getElgId())) {
                                    BackLetterConfig backLetterConfig = BackLetterUtil.getBackLetterConfig();
                                    // isDecryptFail false and isCover true, so the click goes to
                                    // showConfirmDialog(true) rather than pushing the plain text.
                                    setBottomView4NeedSubmit("确认提交", backLetterConfig.getCoverBottomPrompt4OffSite(), false, true);
                                }
                            }
                        }
                    }
                }).build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * Reached only after the app server reports a status of at least 9. Hiding the "no" bar and
     * then calling updateSubmitTime with decrypt false leaves the green bar titled "已提交保函" with
     * the pushed time.
     */
    private void handleSubmitElgSuccess(long pushSuccessTime) {
        ToastUtils.showRawToast(ContextFactory.getContext(), "已成功提交给交易平台");
        // 进入已提交页面
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        // 更新页面提交时间
        updateSubmitTime(pushSuccessTime, false);
    }

    /**
     * Reads the first entry of "elgEncryptInfos" and returns (status, push time, error text).
     * Examples: [{elgStatus:10, elgPushTradTime:5000}] gives (10, 5000, ""); elgStatus 7 gives (7,
     * …, "保函状态不一致[7]"); an empty or missing array gives (-1, 0, "未返回保函数据"); an unparsable body
     * gives "解析JSON失败".
     */
    private Triple<Integer, Long, String> parseElgStatus(NetResponse netResponse) {
        String errorMsg = "";
        int elgStatus = -1;
        long elgPushTradTime = 0;
        try {
            JSONObject data = JSON.parseObject(netResponse.getRawString());
            // Set before the body is inspected, so a null object or a missing or empty array
            // returns this message together with status -1.
            errorMsg = "未返回保函数据";
            if (data != null) {
                JSONArray elgEncryptInfosArray = data.getJSONArray("elgEncryptInfos");
                if (elgEncryptInfosArray != null && elgEncryptInfosArray.size() > 0) {
                    JSONObject vo =  elgEncryptInfosArray.getJSONObject(0);
                    if (vo != null) {
                        elgPushTradTime = vo.getLongValue("elgPushTradTime");
                        elgStatus = vo.getIntValue("elgStatus");
                    }
                    // Runs even when the first entry is null; elgStatus is then still -1 and the
                    // message becomes "保函状态不一致[-1]".
                    if (elgStatus < 9) {
                        errorMsg = String.format("保函状态不一致[%s]", elgStatus);
                    } else {
                        errorMsg = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "解析JSON失败";
        }
        return new Triple<>(elgStatus, elgPushTradTime, errorMsg);
    }

    /**
     * Resubmits the letter directly. It reads the PDF saved by the reader at getSaveFile,
     * Base64-encodes it and posts it together with the letter fields copied from info. On success,
     * the server's uploadTradeCenterTime is passed to updateSubmitTime with decrypt true, so the
     * bar title reads "解密成功". On failure a toast shows the error. An empty path or a missing file
     * only shows "本地电子保函不存在" and sends nothing.
     */
    private void pushGuaranteePlainText() {
        String guaranteeFilePath = getSaveFile();
        if (StringUtils.isNotEmpty(guaranteeFilePath)) {
            File file = new File(guaranteeFilePath);
            if (file.exists()) {
                // The whole file is read into memory and the Base64 text is about four thirds of
                // its size, e.g. 300 KB of PDF becomes about 400 KB of request JSON.
                byte[] pdfBytes = FileUtils.toByteArray(new File(guaranteeFilePath));
                String guaranteeFileBase64 = Base64.encodeBytes(pdfBytes);
                String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/pushGuaranteePlainText");
                LOG.info(Module.BACK_LETTER, "push guarantee plain text begin, url = %s, elgId = %s", url, info.getElgId());
                AppGuaranteePlainText appGuaranteePlainText = new AppGuaranteePlainText();
                appGuaranteePlainText.setElgId(info.getElgId());
                appGuaranteePlainText.setEncryptedOrderId(info.getEncryptedOrderId());
                appGuaranteePlainText.setCert(info.getCert());
                appGuaranteePlainText.setGuaranteeOrgId(info.getGuaranteeOrgId());
                appGuaranteePlainText.setGuaranteeOrgName(info.getGuaranteeOrgName());
                appGuaranteePlainText.setCompanyName(info.getCompanyName());
                appGuaranteePlainText.setLicenseNumber(info.getLicenseNumber());
                appGuaranteePlainText.setOrderId(info.getOrderId());
                appGuaranteePlainText.setGuaranteeId(info.getGuaranteeId());
                appGuaranteePlainText.setValidateCode(info.getValidateCode());
                appGuaranteePlainText.setTenderBond(info.getTenderBond());
                appGuaranteePlainText.setGuaranteeFee(info.getGuaranteeFee());
                appGuaranteePlainText.setElgUrl(info.getUrl());
                appGuaranteePlainText.setApplyTime(info.getApplyTime());
                appGuaranteePlainText.setReceiveDeadline(info.getReceiveDeadline());
                appGuaranteePlainText.setProjectId(info.getProjectId());
                appGuaranteePlainText.setProjectCode(info.getProjectCode());
                appGuaranteePlainText.setProjectName(info.getProjectName());
                appGuaranteePlainText.setSectionId(info.getSectionId());
                appGuaranteePlainText.setSectionCode(info.getSectionCode());
                appGuaranteePlainText.setSectionName(info.getSectionName());
                appGuaranteePlainText.setCompanyId(info.getCompanyId());
                // The two models use different names here: guaranteeType is filled from the apply
                // type, and elgUrl from info's url.
                appGuaranteePlainText.setGuaranteeType(info.getGuaranteeApplyType());
                appGuaranteePlainText.setSubmitTime(info.getSubmitTime());
                appGuaranteePlainText.setElgResultTime(info.getElgResultTime());

                PushGuaranteePlainTextParameter pushGuaranteePlainTextParameter = new PushGuaranteePlainTextParameter();
                pushGuaranteePlainTextParameter.setGuaranteePlainText(appGuaranteePlainText);
                pushGuaranteePlainTextParameter.setGuaranteeFileBase64(guaranteeFileBase64);

                String requestJson = JsonUtil.toJSONString(pushGuaranteePlainTextParameter);
                Net net = new Net.Builder().url(url)
                        .requestType(NetRequestType.HttpPost)
                        .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                        .requestFlag("pushGuaranteePlainTextApi")
                        .enableStrongCallbak(true)
                        .callback(new SimpleNetCallback() {
                            @Override
                            public void onDidCompleted(Net net, NetResponse netResponse) {
                                super.onDidCompleted(net, netResponse);
                                apiList.remove(net);
                                dismissLoading();
                                if (netResponse.isSuccess() && netResponse.getServerErrorCode() == 0 && StringUtils.isNotEmpty(netResponse.rawString)) {
                                    // Stays 0 if the key is absent or the body fails to parse;
                                    // updateSubmitTime still runs with that 0.
                                    long uploadTradeCenterTime = 0;
                                    try {
                                        JSONObject data = JSON.parseObject(netResponse.rawString);
                                        if (data != null) {
                                            uploadTradeCenterTime = data.getLongValue("uploadTradeCenterTime");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    LOG.info(Module.BACK_LETTER, "push guarantee plain text success, elgId = %s, uploadTradeCenterTime = %s", info.getElgId(), uploadTradeCenterTime);
                                    updateSubmitTime(uploadTradeCenterTime, true);
                                } else {
                                    String errorMsg = netResponse.getErrorMsg();
                                    String toastMsg = String.format("重新提交保函给招标代理失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                                    LOG.warning(Module.BACK_LETTER, "push guarantee plain text failed, elgId = %s, errorMsg = %s", info.getElgId(), toastMsg);
                                    ToastUtils.showRawToast(ContextFactory.getContext(), toastMsg);
                                }
                            }

                            // This request raises the loading indicator when it actually starts,
                            // not when pushGuaranteePlainText is called; onDidCompleted dismisses
                            // it.
                            @Override
                            public void onWillStart(Net net) {
                                super.onWillStart(net);
                                showLoading();
                            }
                        }).build();
                apiList.add(net);
                net.sendRequest();
            } else {
                ToastUtils.showRawToast(ContextFactory.getContext(), "本地电子保函不存在");
            }
        } else {
            ToastUtils.showRawToast(ContextFactory.getContext(), "本地电子保函不存在");
        }
    }

    /**
     * Confirms the submission state on the app server rather than the trading center, posting
     * {"ids":[elgId]}. It does not show loading itself; it is called while submitToTradingCenter's
     * indicator is still up, and its callback is what dismisses that indicator. A status of 9 or
     * more counts as success; anything lower shows the message built by parseElgStatus.
     */
    private void queryAppServerElgStatus() {
        LOG.info(Module.BACK_LETTER, "query elg status begin, elgId = %s", info.getElgId());
        String url = DomainManager.getApiUrl("/elgappservice/getElgEncryptByIds");
        Map<String, String[]> params = new HashMap<>();
        params.put("ids", new String[]{info.getElgId()});

        String requestJson = JsonUtil.toJSONString(params);
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("queryAppServerElgStatusApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        apiList.remove(net);
                        dismissLoading();
                        if (netResponse.isSuccess() && netResponse.getServerErrorCode() == 0 && StringUtils.isNotEmpty(netResponse.getRawString())) {
                            Triple<Integer, Long, String> result = parseElgStatus(netResponse);
                            int elgStatus = result.getV1();
                            long elgPushTradTime = result.getV2();
                            String errorMsg = result.getV3();

                            LOG.info(Module.BACK_LETTER, "query elg status success, elgId = %s, elgStatus = %s, errorMsg = %s", info.getElgId(), elgStatus, errorMsg);

                            if (elgStatus >= 9) {
                                // 提交成功
                                handleSubmitElgSuccess(elgPushTradTime);
                            } else {
                                // 不是一个状态
                                ToastUtils.showRawToast(ContextFactory.getContext(), String.format("查询保函状态失败 [%s]", errorMsg));
                            }
                        } else {
                            String errorMsg = netResponse.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            LOG.warning(Module.BACK_LETTER, "query elg status failed, elgId = %s, errorMsg = %s", info.getElgId(), errorMsg);
                            ToastUtils.showRawToast(ContextFactory.getContext(), String.format("查询保函状态失败 [%s]", errorMsg));
                        }
                    }
                }).build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * First step of the bottom bar flow, retried up to 2 times by the network layer. Whatever the
     * outcome, including a transport failure, its callback reports the open tag and rebuilds the
     * bar with the duplicate check enabled. The bar therefore stays empty until this request
     * completes.
     */
    private void queryBidOpened() {
        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/chainstage/getProSectionById");
        LOG.info(Module.BACK_LETTER, "queryBidOpened begin, url = %s, elgId = %s, sectionId = %s", url, info.getElgId(), info.getSectionId());
        Map<String, String> params = new HashMap<>();
        params.put("platformId", info.getPlatformId());

        // For this one platform id the project id is sent as bidSectionId; every other platform
        // sends the section id.
        if (info.getPlatformId().equals("EB-ShanDongShuiWuEbid-20210908")) {
            params.put("bidSectionId", info.getProjectId());
        } else {
            params.put("bidSectionId", info.getSectionId());
        }

        String requestJson = JsonUtil.toJSONString(params);
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("queryBidOpened")
                .retryCount(2)
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        apiList.remove(net);
                        dismissLoading();
                        LOG.info(Module.BACK_LETTER, "queryBidOpened completed, elgId = %s, sectionId = %s, success = %s, errorCode = %s", info.getElgId(), info.getSectionId(), netResponse.isSuccess(), netResponse.getServerErrorCode());
                        // Only a response carrying exactly this server error code sets the flag;
                        // success, failure and any other code leave it as it was.
                        if (netResponse.getServerErrorCode() == 115998476731373L) {
                            // 已开标
                            isBidOpened = true;
                        }
                        EnumElgOpenType openType = isBidOpened ? EnumElgOpenType.OPEN : EnumElgOpenType.NOT_OPEN;
                        // The tag is the enum's value formatted as a string, sent as a separate
                        // fire-and-forget request.
                        settingElgOpenedTagRequest(info.getElgId(), String.format("%s", openType.getValue()));

                        // 刷新底部界面
                        updateBottomViewWithStatus(true);
                    }
                }).build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * info is assigned before super.onCreate, so it is already set if the base class calls
     * initBottomView, and through it queryBidOpened, while it is creating the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.info = getIntent().getParcelableExtra("info");
        super.onCreate(savedInstanceState);
        setPromptText("查验保函真伪，请留意保函文件上关于验真的说明");
    }

    /**
     * Green "yes" bar titled "解密成功" with the decrypt time formatted to seconds; a null time clears
     * the text.
     */
    private void setBottomView4DecryptSuccess() {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setBackgroundColor(Color.parseColor("#00A200"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv)).setText("解密成功");
        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        if (info.getDecryptTime() != null) {
            submitTimeTv.setText(DateTimeUtils.getDate(info.getDecryptTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            submitTimeTv.setText(null);
        }
    }

    /**
     * Dark "yes" bar titled with the configured bid-opening prompt; the time text is cleared and
     * hidden, so nothing can be submitted.
     */
    private void setBottomView4DecryptedAndNoSubmit(BackLetterConfig backLetterConfig) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setBackgroundColor(Color.parseColor("#2B333B"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv)).setText(backLetterConfig.getBidOpeningBottomPrompt());

        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        submitTimeTv.setText(null);
        submitTimeTv.setVisibility(View.GONE);
    }

    /**
     * Shows the "no" bar with the given button title and prompt. The prompt is red in cover mode
     * and black otherwise. The click listener is replaced on every call, so the flags from the
     * latest call decide the action, e.g. the cover rebuild from existUploadToTradeCenterElgs
     * overrides the first non-cover setup. isDecryptFail makes the click push the plain text
     * straight away with no dialog; otherwise the confirm dialog opens.
     */
    private void setBottomView4NeedSubmit(String submitBtnTitle, String promptText, final boolean isDecryptFail, final boolean isCover) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.VISIBLE);
        TextView submitPrompt = findViewById(R.id.biz_backletter_view_look_bottom_submit_prompt_tv);
        TextView submitButton = findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);
        submitPrompt.setText(promptText);
        submitButton.setText(submitBtnTitle);

        if (isCover) {
            submitPrompt.setTextColor(Color.parseColor("#EB1934"));
        } else {
            submitPrompt.setTextColor(Color.BLACK);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDecryptFail) {
                    pushGuaranteePlainText();
                    // Whole minutes since the activity instance was created, sent with the click
                    // event.
                    long startTimeDiff = (System.currentTimeMillis() - startTime) / (1000 * 60);
                    EventBus.getDefault().post(new BackletterClickEvent("重新提交保函",startTimeDiff));
                } else {
                    showConfirmDialog(isCover);
                }
            }
        });
    }

    /**
     * Shows the "no" bar with a grey button whose listener does nothing, so the prompt stays
     * visible but the button cannot start a submission.
     */
    private void setBottomView4NeedSubmitWhenDecrypted(String submitBtnTitle, String promptText) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.VISIBLE);
        TextView submitPrompt = findViewById(R.id.biz_backletter_view_look_bottom_submit_prompt_tv);
        TextView submitButton = findViewById(R.id.biz_backletter_view_look_bottom_submit_tv);
        submitButton.setBackgroundColor(Color.parseColor("#B7BBBF"));
        submitPrompt.setText(promptText);
        submitButton.setText(submitBtnTitle);
        submitPrompt.setTextColor(Color.BLACK);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不可点击，无响应
            }
        });
    }

    /**
     * Green "yes" bar; decrypt picks the title ("解密成功" or "已提交保函"). The time comes from info's
     * submitTime, which updateSubmitTime stores just before calling this. The prompt text is set
     * from the config only when a config is available.
     */
    private void setBottomView4Submited(boolean decrypt) {
        findViewById(R.id.biz_backletter_view_look_bottom_prompt_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_no_ll).setVisibility(View.GONE);
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setBackgroundColor(Color.parseColor("#00A200"));
        findViewById(R.id.biz_backletter_view_look_bottom_yes_ll).setVisibility(View.VISIBLE);
        String titlePrompt = decrypt ? "解密成功" : "已提交保函";
        ((TextView) findViewById(R.id.biz_backletter_view_look_bottom_submit_title_tv)).setText(titlePrompt);
        TextView submitTimeTv = findViewById(R.id.biz_backletter_view_look_bottom_submit_time_tv);
        if (info.getSubmitTime() != null) {
            submitTimeTv.setText(DateTimeUtils.getDate(info.getSubmitTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            submitTimeTv.setText(null);
        }

        BackLetterConfig backLetterConfig = BackLetterUtil.getBackLetterConfig();
        if (backLetterConfig != null) {
            ((TextView) findViewById(R.id.biz_backletter_view_look_bottom_prompt_tv)).setText(backLetterConfig.getSubmitAlertPrompt());
        }
    }

    /**
     * Posts elgId and tag to the app server without a loading indicator; the result is only logged
     * and never changes the UI.
     */
    private void settingElgOpenedTagRequest(String elgId, String tag) {
        String url = DomainManager.getApiUrl("/elgappservice/settingTag");
        LOG.info(Module.BACK_LETTER, "settingElgOpenedTagRequest begin, url = %s, elgId = %s", url, elgId);
        Map<String, String> params = new HashMap<>();
        params.put("elgId", elgId);
        params.put("tag", tag);

        String requestJson = JsonUtil.toJSONString(params);
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("settingTag")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        apiList.remove(net);
                        LOG.info(Module.BACK_LETTER, "settingElgOpenedTagRequest completed, elgId = %s, success = %s, errorCode = %s", elgId, netResponse.isSuccess(), netResponse.getServerErrorCode());
                    }
                }).build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * isCover selects the cover title, prompt and button texts instead of the confirm ones. Only
     * button action 1 starts the upload; any other action just closes the dialog.
     */
    private void showConfirmDialog(final boolean isCover) {
        BackLetterConfig backLetterConfig = BackLetterUtil.getBackLetterConfig();
        String alertTitle = isCover ? backLetterConfig.getCoverAlertTitle() : backLetterConfig.getConfirmAlertTitle();
        String confirmBtn = isCover ? backLetterConfig.getCoverAlertBtn() : backLetterConfig.getConfirmAlertBtn();
        AlertDialog alertDialog = AlertDialog.newDialog(
                alertTitle,
                isCover ? backLetterConfig.getCoverAlertPrompt4OffSite() : backLetterConfig.getConfirmAlertPrompt4OffSite(),
                confirmBtn, "取消", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String dialog, int action, Object data) {
                        if (action == 1) {
                            submitToTradingCenter();
                        }
                    }
                });
        alertDialog.setContentTextColor(Color.BLACK);
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing()) {
            alertDialog.showDialog(this, "dialog_confirm");
        }
    }

    /**
     * Uploads the order to the trading center. The loading indicator shown here stays up on the
     * success path until queryAppServerElgStatus completes. On failure it is dismissed here and a
     * toast shows the error, falling back to "未知错误" when the message is empty.
     */
    private void submitToTradingCenter() {
        long startTimeDiff = (System.currentTimeMillis() - startTime) / (1000 * 60);
        EventBus.getDefault().post(new BackletterClickEvent("提交保函",startTimeDiff));
        showLoading();
        String url = StringUtils.append(info.getTradingCenterHost(), "/elgs/uploadElgToTradeSystem");
        LOG.info(Module.BACK_LETTER, "submit to trading center begin, url = %s, elgId = %s", url, info.getElgId());
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", info.getOrderId());
        params.put("encryptedOrderId", info.getEncryptedOrderId());
        params.put("type", 1);

        String requestJson = JsonUtil.toJSONString(params);
        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("uploadSignCertApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse netResponse) {
                        super.onDidCompleted(net, netResponse);
                        apiList.remove(net);
                        LOG.info(Module.BACK_LETTER, "submit to trading center completed, url = %s, elgId = %s, errorCode = %s, errorMsg = %s, rawString = %s", url, info.getElgId(), netResponse.getServerErrorCode(), netResponse.getErrorMsg(), netResponse.getRawString());
                        // Besides a normal success, this one specific server error code also leads
                        // to the app-server status check, so the final result always comes from
                        // that check.
                        if ((netResponse.isSuccess() && netResponse.getServerErrorCode() == 0 && StringUtils.isNotEmpty(netResponse.getRawString()))
                                || netResponse.getServerErrorCode() == 4290672329707L) {
                            // 需要去app服务器确认一下保函提交状态
                            queryAppServerElgStatus();
                        } else {
                            dismissLoading();
                            String errorMsg = netResponse.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            ToastUtils.showRawToast(ContextFactory.getContext(), String.format("提交保函到交易平台失败 [%s]", errorMsg));
                        }
                    }
                }).build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * Chooses the bar from info's status. 12 gives the resubmit bar that pushes the plain text; 11
     * gives the decrypt-success bar; 9 or more gives the submitted bar unless invalided is 1. For
     * lower statuses, or invalided letters at 9 or more, it gives the bid-opened bar when bidding
     * has opened, else the confirm-submit bar plus the duplicate check. Example: status 10,
     * invalided 1, not opened gives the confirm bar and an existUploadToTradeCenterElgs call.
     */
    private void updateBottomViewWithStatus(boolean needExistRequest) {
        BackLetterConfig backLetterConfig = BackLetterUtil.getBackLetterConfig();
        LOG.info(Module.BACK_LETTER, "updateBottomViewWithStatus, elgId = %s, elgStatus = %s, invalided = %s", info.getElgId(), info.getElgStatus(), info.getInvalided());
        if (info.getElgStatus() == 12) {
            setBottomView4NeedSubmit("重新提交", backLetterConfig.getConfirmBottomPrompt4OffSite(), true, false);
        } else if (info.getElgStatus() == 11) {
            // 解密成功
            setBottomView4DecryptSuccess();
        } else if (info.getElgStatus() >= 9) {
            // 已提交
            if (info.getInvalided() == 1) {
                // 作废保函
                if (isBidOpened) {
                    // 已经开标，底部直接显示已开标
                    setBottomView4DecryptedAndNoSubmit(backLetterConfig);
                } else {
                    // 未开标，显示确认提交
                    setBottomView4NeedSubmit("确认提交", backLetterConfig.getConfirmBottomPrompt4OffSite(), false, false);
                    // queryBidOpened is the only caller and always passes true, so the duplicate
                    // check runs whenever this branch is reached.
                    if (needExistRequest) {
                        // 需要做重复提交检查
                        existUploadToTradeCenterElgs();
                    }
                }
            } else {
                setBottomView4Submited(false);
            }
        } else {
            if (isBidOpened) {
                // 已经开标，无论是否作废，底部都显示已开标
                if (info.getInvalided() == 1) {
                    setBottomView4DecryptedAndNoSubmit(backLetterConfig);
                } else {
                    setBottomView4DecryptedAndNoSubmit(backLetterConfig);
                }
            } else {
                // 未开标，显示确认提交
                setBottomView4NeedSubmit("确认提交", backLetterConfig.getConfirmBottomPrompt4OffSite(), false, false);
                if (needExistRequest) {
                    // 需要做重复提交检查
                    existUploadToTradeCenterElgs();
                }
            }
        }
    }

    /**
     * Stores the time first because setBottomView4Submited reads it from info. The posted JSEvent
     * carries the encrypted order id so that EventBus subscribers can refresh that letter.
     */
    private void updateSubmitTime(Long submitTime, boolean decrypt) {
        info.setSubmitTime(submitTime);
        // 提交成功，显示已提交
        setBottomView4Submited(decrypt);
        EventBus.getDefault().post(new JSEvent("refreshElgAfterSubmit", info.getEncryptedOrderId()));
    }

    /**
     * The bar layout is inflated into the container before queryBidOpened is sent, so the views
     * its callback looks up already exist.
     */
    @Override
    protected void initBottomView(FrameLayout bottomViewContainer) {
        // The base container setup runs first; the letter's own bar is then added into that
        // container.
        super.initBottomView(bottomViewContainer);
        // 1.获取保函开标状态
        // 2.根据保函底部状态和保函类型显示底部界面
        View.inflate(this, R.layout.biz_backletter_view_look_bottom, bottomViewContainer);
        queryBidOpened();
    }
}
