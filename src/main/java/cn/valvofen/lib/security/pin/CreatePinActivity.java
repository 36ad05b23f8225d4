/*
 * Collects a six-digit PIN twice through a PinView and, once both entries match, posts it to a CA
 * endpoint chosen by the resetPin and cloudShield intent extras. onCreate reads those extras into
 * fields, and later steps use them to build both the request body and the CreatePinEvent sent over
 * EventBus. inputComplete drives a two-step flow kept in step and step2Pin, and nextStep and
 * resetStep move between the steps and clear the input. The eventSended flag lets at most one
 * CreatePinEvent be posted per activity: "0" with the PIN after server success, or "-1" with a
 * cancel message from finish() if nothing was posted before.
 */
package cn.valvofen.lib.security.pin;

import static cn.valvofen.lib.util.model.Module.PIN;
import static cn.valvofen.lib.util.model.Module.SECURITY;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import res.AnimRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.security.model.CreatePinEvent;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.InputMethodUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

import com.tuo.customview.VerificationCodeView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the PinView's input-complete listener. deleteContent is empty, so deleting
 * digits never changes the current step or the stored PINs.
 */
public class CreatePinActivity extends FragmentActivity implements VerificationCodeView.InputCompleteListener {

    /**
     * 云盾PIN码通知地址
     */
    private static final String NOTIFY_CREATE_CA_CLOUD_SHIELD_PATH = "/cloudshieldpin/create";

    /**
     * 手机PIN码通知地址
     */
    private static final String NOTIFY_CREATE_CA_PHONE_SHIELD_PATH = "/ca/setUserCAPin";

    /**
     * 修改CA_证书_云盾_PIN
     */
    private static final String NOTIFY_MODIFY_CA_CLOUD_SHIELD_PATH = "/cloudshieldpin/modify";

    /**
     * 当前正处于第几步
     */
    private Step step = Step.FIRST;

    /**
     * Read from the intent in onCreate and placed in the request body only on the reset path;
     * create requests never send it.
     */
    @Optional
    private String accessToken;

    /**
     * Holds at most one PIN per Step, and a repeated put for the same step overwrites the earlier
     * one. The FIRST entry is what a CONFIRM entry is compared against, and resetStep empties the
     * map.
     */
    private final Map<Step, String> step2Pin = new HashMap<>();

    private TextView promptTv;
    private PinView pinView;

    /**
     * 打开此页面时传入的流水号
     */
    private long requestId;

    /**
     * 打开此页面时传入的事件Id
     */
    private long eventId;

    /**
     * 云盾Id
     */
    private String shieldId;

    /**
     * 是否为云盾
     */
    private boolean cloudShield;

    /**
     * 是否为重设PIN
     */
    private boolean resetPin;

    /**
     * 事件是否已发送
     */
    private boolean eventSended = false;

    /**
     * 页面是否已finish
     */
    private boolean finished = false;

    /**
     * 是否正在请求
     */
    private boolean isRequesting = false;

    /**
     * Replaced by a new Net on every request that gets past the isRequesting guard.
     */
    private Net setUserCAPinApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesUtils.setStatusbarWhiteBkg(this);
        setContentView(LayoutRes.lib_security_activity_create_pin);
        // Missing extras fall back to 0 or false, while shieldId and accessToken stay null when
        // absent and are then sent as null in the request body.
        requestId = getIntent().getLongExtra("requestId", 0);
        eventId = getIntent().getLongExtra("eventId", 0);
        shieldId = getIntent().getStringExtra("shieldId");
        cloudShield = getIntent().getBooleanExtra("cloudShield", false);
        resetPin = getIntent().getBooleanExtra("resetPin", false);
        accessToken = getIntent().getStringExtra("accessToken");
        LOG.info(PIN, "CreatePinActivity onCreate, requestId = %s, shieldId = %s," +
                        " cloudShield = %s, eventId = %s, resetPin = %s",
                requestId, shieldId, cloudShield, eventId, resetPin);
        initNavBar();
        initView();
        setListener();
    }

    private void initNavBar() {
        INavigationBar navigationBar = NavigationBarComponent.getViewFactory().newNavigationBar(this);
        ViewGroup navbarFl = findViewById(ViewIds.lib_security_activity_create_pin_navbar_fl);
        navbarFl.addView(navigationBar.getView(),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
        NavigationBarBinder.applyStyle(this, navigationBar,
                NavigationBarComponent.getViewFactory().getDefaultStyle());
        navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish(), so backing out before any success posts
                // the "-1" cancel event.
                finish();
            }
        });
    }

    private void initView() {
        TextView titleTv = findViewById(ViewIds.lib_security_activity_create_pin_title_tv);
        // The title reflects resetPin, the same flag that later selects the modify endpoint.
        titleTv.setText(resetPin ? "重新设置PIN码" : "领取CA证书");
        promptTv = findViewById(ViewIds.lib_security_activity_create_pin_prompt_tv);
        pinView = findViewById(ViewIds.lib_security_activity_create_pin_code);
        pinView.setInputCompleteListener(this);
        // Runs 100 ms later through the view's message queue, so focus and the soft keyboard are
        // requested after onCreate has set the layout instead of during it.
        pinView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinView.getEditText().requestFocus();
                InputMethodUtils.showKeyboard(pinView.getEditText());
            }
        }, 100);

    }

    /**
     * Only moves to CONFIRM. The FIRST PIN stays in step2Pin for the comparison in inputComplete.
     */
    private void nextStep() {
        step = Step.CONFIRM;
        promptTv.setText(StringIds.lib_security_activity_create_pin_prompt_confirm);
        pinView.clearInputContent();
    }

    /**
     * Used after a mismatch: the user starts over from the first entry with no stored PINs.
     */
    private void resetStep() {
        step = Step.FIRST;
        step2Pin.clear();
        promptTv.setText(StringIds.lib_security_activity_create_pin_prompt_setting);
        pinView.clearInputContent();
    }

    private void setListener() {
        // 点击页面空白处时隐藏键盘
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hideKeyboard(v);
            }
        });
    }

    @Override
    public void deleteContent() {

    }

    @Override
    public void inputComplete() {
        String inputContent = pinView.getInputContent();
        // Anything other than exactly six characters is ignored, so a partial entry never advances
        // the step.
        if (StringUtils.isNotEmpty(inputContent) && inputContent.length() == 6) {
            LOG.info(SECURITY, "inputComplete, requestId = %s, step = %s",
                    requestId, step);
            // Stores the entry before branching, so the CONFIRM input is also kept under its own
            // key.
            step2Pin.put(step, inputContent);
            if (step == Step.FIRST) {
                nextStep();
            } else if (step == Step.CONFIRM) {
                String firstPin = step2Pin.get(Step.FIRST);
                // For example, FIRST "123456" followed by CONFIRM "123465" fails here, shows the
                // mismatch toast and returns to FIRST. A matching "123456" goes on to the request.
                if (firstPin != null && firstPin.equals(inputContent)) {
                    // 两次输入一致，发送请求到CA接口来保存User对应的PIN码
                    LOG.info(SECURITY, "inputComplete, two-step input consistent, requestId = %s",
                            requestId);
                    // The step stays CONFIRM afterwards, so another full matching entry calls this
                    // again; the isRequesting guard drops it while a request is in flight.
                    setUserCAPin(inputContent);
                } else {
                    LOG.warning(SECURITY, "inputComplete, inconsistent two-step input, requestId = %s",
                            requestId);
                    ToastUtils.showRawToast(this, "两次输入的PIN码不一致，请重新设置");
                    resetStep();
                }
            }
        }
    }

    private void setUserCAPin(final String pin) {
        LOG.info(SECURITY, "SetUserCAPin begin, requestId = %s, shieldId = %s, cloudShield = %s",
                requestId, shieldId, cloudShield);
        String url;
        Map<String, Object> requestBody = new HashMap<>();
        // A reset always uses the modify path, whatever cloudShield says, and sends pinInfo
        // together with accessToken.
        if (resetPin) {
            url = DomainManager.getApiUrl(NOTIFY_MODIFY_CA_CLOUD_SHIELD_PATH);
            Map<String, String> pinInfoMap = new HashMap<>();
            pinInfoMap.put("shieldId", shieldId);
            pinInfoMap.put("pin", pin);
            requestBody.put("pinInfo", pinInfoMap);
            requestBody.put("accessToken", accessToken);
        } else {
            // A cloud-shield create sends pinInfo with shieldId and pin, while a phone-shield
            // create sends only a top-level pin.
            url = cloudShield ?
                    DomainManager.getApiUrl(NOTIFY_CREATE_CA_CLOUD_SHIELD_PATH)
                    : DomainManager.getApiUrl(NOTIFY_CREATE_CA_PHONE_SHIELD_PATH);
            if (cloudShield) {
                Map<String, String> pinInfoMap = new HashMap<>();
                pinInfoMap.put("shieldId", shieldId);
                pinInfoMap.put("pin", pin);
                requestBody.put("pinInfo", pinInfoMap);
            } else {
                requestBody.put("pin", pin);
            }
        }
        // The guard sits after the body is built, so a duplicate call does that work and then
        // returns. The flag is cleared only in onDidCompleted.
        if (isRequesting) {
            LOG.info(SECURITY, "SetUserCAPin 正在请求, requestId = %s", requestId);
            return;
        }
        isRequesting = true;
        setUserCAPinApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(requestBody)))
                .requestFlag("setUserCAPinApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onWillStart(Net net) {
                        super.onWillStart(net);
                        // Shows the loading overlay. onDidCompleted hides it again on both success
                        // and failure.
                        showLoading();
                    }

                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        isRequesting = false;
                        dismissLoading();
                        // Success needs both a successful transport response and a server error
                        // code of 0. Anything else takes the failure branch and leaves the page
                        // open.
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            LOG.info(SECURITY, "SetUserCAPin success, requestId = %s, shieldId = %s, " +
                                            "cloudShield = %s, finished = %s",
                                    requestId, shieldId, cloudShield, finished);
                            // If the user has already left, finish() has posted the cancel event,
                            // so no success event follows.
                            if (!finished) {
                                eventSended = true;
                                // 此处关闭当前页面，通知前一页面事件发送成功
                                EventBus.getDefault().post(new CreatePinEvent(requestId, eventId, "0", "", pin, resetPin));
                                // eventSended is already true here, so the overridden finish()
                                // does not post a second, cancel event.
                                CreatePinActivity.this.finish();
                            }
                        } else {
                            String errorMsg;
                            // One server error code gets its own fixed message. Every other
                            // failure uses the response's message, and the format below
                            // substitutes a generic text when that is empty.
                            if (response.getServerErrorCode() == 4303557231600L) {
                                errorMsg = "重复设置PIN码";
                            } else {
                                errorMsg = response.getErrorMsg();
                            }
                            String errorShowMsg = String.format("设置PIN码失败 [%s]",
                                    (StringUtils.isEmpty(errorMsg) ? "服务器未知错误" : errorMsg));
                            LOG.warning(SECURITY, "SetUserCAPin failed, requestId = %s, shieldId = %s, " +
                                    "cloudShield = %s, errorMsg = %s", requestId, shieldId,
                                    cloudShield, errorShowMsg);
                            ToastUtils.showRawToast(ContextFactory.getContext(), errorShowMsg);
                        }
                    }
                })
                .build();
        setUserCAPinApi.sendRequest();
    }

    private void showLoading() {
        View loadingView = findViewById(ViewIds.lib_security_activity_create_pin_loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void dismissLoading() {
        View loadingView = findViewById(ViewIds.lib_security_activity_create_pin_loading);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Every exit path comes through here: the back button, system finishing, and success.
     */
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() and read by the network callback to decide whether a success
        // event may still be posted.
        finished = true;
        InputMethodUtils.hideKeyboard(pinView.getEditText());
        if (!eventSended) {
            eventSended = true;
            EventBus.getDefault().post(new CreatePinEvent(requestId, eventId, "-1", "设置PIN码失败 [用户取消]", "", resetPin));
        }
        // Replaces the default exit animation with the push-right pair.
        overridePendingTransition(AnimRes.lib_widget_push_right_in,
                AnimRes.lib_widget_push_right_out);
    }

    /**
     * FIRST is the initial entry and CONFIRM the repeat. Both serve as keys in step2Pin.
     */
    private enum Step {
        FIRST, CONFIRM
    }
}
