/*
 * Hosts the main screen and runs the user-key check that gates it: onCreate, onStart, foreground,
 * JS and real-name events all funnel into createUserKey, which shows a loading overlay while the
 * security service reports whether a key exists. An existing key is checked for usability and then
 * the backup-password status is queried, possibly triggering an automatic backup keyed on the ID
 * number's last six characters. A missing or unusable key opens the restore dialog, and repeated
 * query failures open the retry dialog. The boolean flags and counters are shared across these
 * callbacks and throttle repeated runs and repeated dialogs.
 */
package cn.valvofen.android.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.R;
import cn.valvofen.android.constant.AppConstant;
import cn.valvofen.android.model.EnterForegEvent;
import cn.valvofen.android.model.TabHeightEvent;
import cn.valvofen.android.util.ConfigUtil;
import cn.valvofen.android.util.EnvUtil;
import cn.valvofen.android.util.PushInitializeHelper;
import cn.valvofen.extension.base.log.FeedBackHelper;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.verify.personal.model.RealNameEndEvent;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.model.JSEvent;
import cn.valvofen.lib.widget.dialog.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FragmentActivity {

    private static final String KEY_SHOW_PERMISSION_ALERT = "KEY_SHOW_PERMISSION_ALERT";

    /**
     * Set true when the last check found the key missing or unusable, so onStart runs the check
     * again when the user comes back, for example from the restore web page.
     */
    private boolean isRestoreUserKey = false;
    /**
     * Counts retry dialogs shown by this activity instance; when cancel is allowed, a count above
     * zero stops further retry dialogs.
     */
    private int retryAlertShowCount = 0;
    /**
     * Same role as retryAlertShowCount, for the restore dialog.
     */
    private int restoreAlertShowCount = 0;
    /**
     * Set at the start of every createUserKey call and never cleared here, so
     * onReceiveEnterForeground only starts a check if none has been started yet.
     */
    private boolean hasCreateKey = false;
    /**
     * True from the start of createUserKey until its completion callback, so the JS and real-name
     * handlers skip a run while one is in flight.
     */
    private boolean isCreatingKey = false;

    /**
     * Set only after the dialog is actually shown and cleared on any button click, so a second
     * failure cannot stack another dialog on top.
     */
    private boolean restoreAlertShowing;
    private boolean retryAlertShowing;

    /**
     * Key of the JSEvent that triggers a fresh key check.
     */
    private static final String EVENT_KEY_JOIN_COMPANY = "onCreatedNaturalPersonOrCompany";

    /**
     * These labels are compared against the data passed to the dialog callback to tell which
     * non-confirm button was pressed.
     */
    private static final String BTN_NAME_UPLOAD_LOG = "上传日志";
    private static final String BTN_NAME_CANCEL = "取消";
    private static final String BTN_NAME_LOGOUT = "退出登录";
    /**
     * Number of createUserKey attempts made for a query failure before the retry dialog appears.
     */
    private static final int CREATE_USER_KEY_MAX_COUNT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesUtils.setStatusbarTransparent(this);
        setContentView(R.layout.app_activity_main);
        // Paired with the unregister in onDestroy, so events reach only a live activity.
        EventBus.getDefault().register(this);

        // 设置环境为灰度
        EnvUtil.setGrayBoxEnv();
        // 初始化推送
        PushInitializeHelper.getInstance().initPush();

        MainFragment mainFragment = new MainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.app_activity_main_fragment_container_fl, mainFragment)
                .commit();

        // The first attempt runs as soon as the layout exists, because showLoading needs the
        // loading view.
        createUserKey(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReceiveEnterForeground(EnterForegEvent enterForegEvent) {
        // Because createUserKey sets hasCreateKey, this only fires if no check has run on this
        // instance.
        if (!hasCreateKey) {
            createUserKey(1);
        }
    }

    @Subscribe
    public void onReceiveJSEvent(JSEvent event) {
        if (EVENT_KEY_JOIN_COMPANY.equals(event.getKey())) {
            LOG.info(Module.APP, "onReceiveJSEvent, event = %s", event);
            // Avoids starting a second security request while one is already running.
            if (isCreatingKey) {
                LOG.warning(Module.APP, "onReceiveJSEvent 正在执行，直接return");
                return;
            }
            LOG.warning(Module.APP, "onReceiveJSEvent 执行createUserKey");
            createUserKey(1);
        }
    }

    @Subscribe
    public void onReceiveRealNameEndEvent(final RealNameEndEvent event) {
        // The check runs 2000 ms after the real-name event on the main looper, and isCreatingKey
        // is read when the delay ends, not when the event arrives.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LOG.info(Module.APP, "onReceiveRealNameEndEvent");
                if (MainActivity.this.isCreatingKey) {
                    LOG.warning(Module.APP, "onReceiveRealNameEndEvent createUserKey正在执行");
                    return;
                }
                LOG.warning(Module.APP, "onReceiveRealNameEndEvent 执行createUserKey");
                MainActivity.this.createUserKey(1);
            }
        }, 2000L);
    }

    @Subscribe
    public void onReceiveTabHeightEvent(TabHeightEvent tabHeightEvent) {
        // A zero or negative height is ignored, so the padding only changes after the tabbar has
        // been measured.
        if (tabHeightEvent.getTabHeight() > 0) {
            View loadingFl = findViewById(R.id.app_activity_main_loading_fl);
            if (loadingFl != null) {
                LOG.info(Module.APP, "onReceiveTabHeightEvent, event = %s", tabHeightEvent);
                // Only the bottom padding changes, set to the reported tabbar height; the other
                // three sides keep their current values.
                loadingFl.setPadding(loadingFl.getPaddingLeft(), loadingFl.getPaddingTop(),
                        loadingFl.getPaddingRight(), tabHeightEvent.getTabHeight());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the check at attempt 1 whenever the previous result asked for a key restore.
        if (isRestoreUserKey) {
            createUserKey(1);
        }
    }

    private void showRestoreAlert(final String requestId, final String errorMsg) {
        // Only one restore dialog can be open at a time.
        if (restoreAlertShowing) {
            LOG.warning(Module.SECURITY, "showRestoreAlert restoreAlertShowing = true, requestId = %s, errorMsg = %s",
                    requestId, errorMsg);
            return;
        }

        final Coupon<Boolean, String> cancelBtn = getCancelBtn();
        final boolean inWhiteList = cancelBtn.getV1();
        // getCancelBtn's first value says whether cancel is allowed; in that case the restore
        // dialog is shown at most once per activity instance, while in logout mode it can reappear
        // every time.
        if (inWhiteList && restoreAlertShowCount > 0) {
            LOG.info(Module.SECURITY, "showRestoreAlert, inWhiteList = true, restoreAlertShowCount = %s",
                    restoreAlertShowCount);
            return;
        }
        // Counted before the show attempt, so a failed show still uses up the single allowed
        // showing.
        restoreAlertShowCount++;
        final String btnNameCancel = cancelBtn.getV2();

        LOG.info(Module.SECURITY, "showRestoreAlert begin, requestId = %s, inWhiteList = %s, errorMsg = %s",
                requestId, inWhiteList, errorMsg);
        final AlertDialog alertDialog = AlertDialog
                .newDialog("为了您的账户安全，我们需要做一个简单的安全验证",
                        StringUtils.isNotEmpty(errorMsg) ? "如有疑问，请联系客服\n400-000-0000\n错误描述: " + errorMsg : "如有疑问，请联系客服\n400-000-0000",
                        "安全验证", btnNameCancel, new AlertDialog.Callback() {
                            @Override
                            public void onAlertDialogButtonClick(String data, int position, Object arg) {
                                restoreAlertShowing = false;
                                // Position 1 is the confirm button; the other button carries the
                                // cancel or logout label.
                                if (position == 1) {
                                    String restoreUserKeyUrl = ConfigUtil.getRestoreUserKeyUrl();
                                    if (StringUtils.isEmpty(restoreUserKeyUrl)) {
                                        ToastUtils.showRawToast(MainActivity.this, "恢复密钥页面地址为空");
                                        return;
                                    }

                                    // A URL starting with "http" (which includes https) is used as
                                    // is; anything else is resolved against the H5 domain.
                                    if (!restoreUserKeyUrl.startsWith("http")) {
                                        // 当前H5地址为相对路径
                                        restoreUserKeyUrl = DomainManager.getH5Url(restoreUserKeyUrl);
                                    }
                                    LOG.info(Module.SECURITY,
                                            "showRestoreAlert confirm, requestId = %s, inWhiteList = %s, errorMsg = %s, restoreUserKeyUrl = %s",
                                            requestId, inWhiteList, errorMsg, restoreUserKeyUrl);
                                    WebViewComponents.getWebPageManager().newPage(MainActivity.this, restoreUserKeyUrl);
                                } else if (!BTN_NAME_CANCEL.equals(data)) {
                                    logout();
                                }
                            }
                        });
        // Back and outside taps cannot dismiss the dialog, so a button must be pressed and
        // restoreAlertShowing is always reset.
        alertDialog.setCancelable(false);
        try {
            // The state-loss-tolerant show lets this run from an asynchronous callback after the
            // activity has saved its state; if it throws, restoreAlertShowing stays false and a
            // later failure can try again.
            alertDialog.showAllowingStateLoss(getSupportFragmentManager(), "RestoreUserKeyAlert");
            restoreAlertShowing = true;
        } catch (Exception e) {
            LOG.warning(Module.SECURITY, e, "showRestoreAlert failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
        }
    }

    private void checkCanAutoBackupUserKey(final String idCard) {
        // At least six characters are needed because the backup password is taken from the last
        // six.
        if (StringUtils.isEmpty(idCard) || idCard.length() < 6) {
            LOG.warning(Module.APP, "checkCanAutoBackupUserKey idCard为空");
            return;
        }
        // The current time in milliseconds serves as the request id for logging.
        String requestId = String.valueOf(System.currentTimeMillis());
        ShenSiSecurityImpl shenSiSecurity = (ShenSiSecurityImpl) SecurityFactory.getSecurity(true);
        String backupPwd = getIdCardLastSixDigits(idCard);
        // Backs up the existing key with an empty list and the derived password; the server is
        // told only when the backup reports success.
        shenSiSecurity.backupUserKey(requestId, new ArrayList<>(), backupPwd, new SimpleShenSiCallback() {
            @Override
            public void onBackupUserKeyCompleted(boolean success, String errorMsg) {
                super.onBackupUserKeyCompleted(success, errorMsg);
                LOG.warning(Module.APP, "checkCanAutoBackupUserKey backupUserKey, success = %s, errorMsg=%s", success, errorMsg);
                if (success) {
                    LOG.warning(Module.APP, "checkCanAutoBackupUserKey backupResultToServer");
                    backupResultToServer();
                }
            }
        });
    }

    /**
     * Takes the last six characters and turns any X or x into 0; for example "…12345X" becomes
     * "123450".
     */
    private String getIdCardLastSixDigits(String idCard) {
        String lastSixDigits = idCard.substring(idCard.length() - 6);
        lastSixDigits = lastSixDigits.replaceAll("[Xx]", "0");
        LOG.warning(Module.APP, "getIdCardLastSixDigits");
        return lastSixDigits;
    }

    private void backupResultToServer() {
        Net.Builder builder = new Net.Builder();
        // Posts an empty JSON body; the outcome is only logged and does not change any state here.
        builder.url(DomainManager.getApiUrl("/cloudshieldlocalkey/backupPassword"));
        builder.requestType(NetRequestType.HttpPost);
        builder.requestBody(NetRequestBody.create(EnumMediaType.JSON, ""));
        builder.requestFlag("backupResultToServerApi");
        builder.enableStrongCallbak(true);
        builder.callback(new SimpleNetCallback() {
            @Override
            public void onDidCompleted(Net net, NetResponse response) {
                super.onDidCompleted(net, response);
                // Success requires transport success, server error code 0 and a non-empty body.
                if (response.isSuccess()
                        && response.getServerErrorCode() == 0
                        && StringUtils.isNotEmpty(response.getRawString())) {
                    LOG.info(Module.APP, "backupResultToServer success, response = %s", response.getRawString());
                } else {
                    LOG.info(Module.APP, "backupResultToServer fail, errorMsg = %s", response.getErrorMsg());
                }
            }
        });
        builder.build().sendRequest();
    }

    private void showRetryAlert(final String requestId, final String errorMsg) {
        // Same guard, counting and whitelist rule as showRestoreAlert, applied to the retry
        // dialog.
        if (retryAlertShowing) {
            LOG.warning(Module.SECURITY, "showRetryAlert retryAlertShowing = true, requestId = %s, errorMsg = %s",
                    requestId, errorMsg);
            return;
        }

        final Coupon<Boolean, String> cancelBtn = getCancelBtn();
        final boolean inWhiteList = cancelBtn.getV1();
        if (inWhiteList && retryAlertShowCount > 0) {
            LOG.info(Module.SECURITY, "showRetryAlert, inWhiteList = true, retryAlertShowCount = %s",
                    retryAlertShowCount);
            return;
        }
        retryAlertShowCount++;
        final String btnNameCancel = cancelBtn.getV2();

        LOG.info(Module.SECURITY, "showRetryAlert begin, requestId = %s, inWhiteList = %s, errorMsg = %s",
                requestId, inWhiteList, errorMsg);
        final AlertDialog alertDialog = AlertDialog
                .newDialog("系统初始化失败，请重试", String.format("如有疑问，请联系客服\n400-000-0000\n错误描述: %s", errorMsg),
                        "重试", btnNameCancel, new AlertDialog.Callback() {
                            @Override
                            public void onAlertDialogButtonClick(String data, int position, Object arg) {
                                retryAlertShowing = false;
                                // Confirm restarts the whole cycle at attempt 1, so the next query
                                // failure retries once more before this dialog returns.
                                if (position == 1) {
                                    LOG.info(Module.SECURITY,
                                            "showRetryAlert confirm, requestId = %s, inWhiteList = %s, errorMsg = %s",
                                            requestId, inWhiteList, errorMsg);
                                    createUserKey(1);
                                } else if (!BTN_NAME_CANCEL.equals(data)) {
                                    // The upload-log label uploads logs and leaves the user signed
                                    // in; any other non-cancel label logs out.
                                    if (BTN_NAME_UPLOAD_LOG.equals(data)) {
                                        FeedBackHelper.uploadLog(2);
                                    } else {
                                        logout();
                                    }
                                }
                            }
                        });
        alertDialog.setCancelable(false);
        // Enables the upload-log option in this dialog, which the restore dialog lacks.
        alertDialog.setShowUploadLog(true);
        try {
            alertDialog.showAllowingStateLoss(getSupportFragmentManager(), "RetryUserKeyAlert");
            retryAlertShowing = true;
        } catch (Exception e) {
            LOG.warning(Module.SECURITY, e, "showRetryAlert failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
        }
    }

    private void logout() {
        // Finishes every activity, then clears the cached user data before opening the login page.
        AppManager.getAppManager().finishAllActivity();

        //清除的本地用户缓存
        AuthManager.clearCache();
        WebViewComponents.getWebPageManager().gotoLoginPage(null, null);
    }

    /**
     * Returns whether cancel is allowed and the matching label: the cancel label when allowed, the
     * logout label otherwise.
     */
    private Coupon<Boolean, String> getCancelBtn() {
        boolean canUseCancel = ConfigUtil.userKeyAlertEnableCancel();
        String btnNameCancel = canUseCancel ? BTN_NAME_CANCEL : BTN_NAME_LOGOUT;
        return new Coupon<>(canUseCancel, btnNameCancel);
    }

    /**
     * The empty body swallows the back key, so this screen cannot be left by pressing back.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 创建用户密钥
     *
     * @param curCount 当前创建次数
     */
    private void createUserKey(final int curCount) {
        // Both flags are set before the request so the event handlers see a check in progress
        // straight away.
        hasCreateKey = true;
        isCreatingKey = true;
        showLoading();
        final String requestId = String.valueOf(System.currentTimeMillis());
        final ShenSiSecurityImpl shenSiSecurity = (ShenSiSecurityImpl) SecurityFactory.getSecurity(true);
        shenSiSecurity.createUserKey(requestId, new SimpleShenSiCallback() {
            @Override
            public void onCreateUserKeyCompleted(EnumUserKeyExistStatus existStatus, String javaLogic, String errorMsg) {
                super.onCreateUserKeyCompleted(existStatus, javaLogic, errorMsg);
                // Replaces the library's DNS failure text with a user-facing network message
                // before it reaches a dialog.
                if (StringUtils.isNotEmpty(errorMsg) && errorMsg.contains("132354 dns解析失败")) {
                    errorMsg = "网络异常，域名解析失败，请切换网络重试。";
                }
                // Cleared before the switch so the nested createUserKey or restart from a dialog
                // is not blocked.
                isCreatingKey = false;
                dismissLoading();
                switch (existStatus) {
                    // The key exists but is checked for usability; a usable key leads to the
                    // backup query, an unusable one is treated like a missing key.
                    case EXIST:
                        isRestoreUserKey = false;
                        shenSiSecurity.checkExistKeylabelUsable(new SimpleShenSiCallback() {
                            @Override
                            public void onCheckExistKeylabelUsableCompleted(boolean success, String errorMsg) {
                                if (success) {
                                    queryAndShowBackupAlert();
                                } else {
                                    isRestoreUserKey = true;
                                    showRestoreAlert(requestId, errorMsg);
                                }
                            }
                        });

                        break;
                    // No key on the device: the restore dialog is offered and the next onStart
                    // checks again.
                    case NOT_EXIST:
                        isRestoreUserKey = true;
                        showRestoreAlert(requestId, errorMsg);
                        break;
                    // With max 2, attempt 1 failing calls createUserKey(2), and a failure on
                    // attempt 2 shows the retry dialog instead of a third attempt.
                    case QUERY_FAIL:
                        isRestoreUserKey = false;
                        if (curCount == CREATE_USER_KEY_MAX_COUNT) {
                            showRetryAlert(requestId, errorMsg);
                        } else {
                            createUserKey(curCount + 1);
                        }
                        break;
                    // Any other status only hides the loading overlay, which already happened
                    // above.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Despite the name, shows no dialog: it asks the server whether a backup password exists and,
     * if none does, starts the automatic backup with the returned cardNum.
     */
    private void queryAndShowBackupAlert() {

        Net.Builder builder = new Net.Builder();
        builder.url(DomainManager.getApiUrl(AppConstant.QUERY_HASBACKUPPASSWORD));
        builder.requestType(NetRequestType.HttpPost);
        builder.requestBody(NetRequestBody.create(EnumMediaType.JSON, ""));
        builder.requestFlag("queryHadSetBackupPasswordApi");
        builder.enableStrongCallbak(true);
        builder.callback(new SimpleNetCallback() {
            @Override
            public void onDidCompleted(Net net, NetResponse response) {
                super.onDidCompleted(net, response);
                if (response.isSuccess()
                        && response.getServerErrorCode() == 0
                        && StringUtils.isNotEmpty(response.getRawString())) {
                    LOG.info(Module.APP, "queryAndShowBackupAlert success");
                    // These defaults make a parse failure or missing fields fall through to
                    // checkCanAutoBackupUserKey with an empty ID, which returns at its length
                    // check.
                    boolean hasBackupPassword = false;
                    String idCard = "";
                    try {
                        JSONObject jsonObject = JSON.parseObject(response.getRawString());
                        if (jsonObject != null) {
                            hasBackupPassword = jsonObject.getBooleanValue("hasBackupPassword");
                            idCard = jsonObject.getString("cardNum");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nothing happens when the server reports that a backup password is already
                    // set, or when the request fails.
                    if (!hasBackupPassword) {
                        checkCanAutoBackupUserKey(idCard);
                    }

                }
            }
        });
        builder.build().sendRequest();

    }

    /**
     * Hides the overlay that covers the screen while a key check runs.
     */
    protected void dismissLoading() {
        findViewById(R.id.app_activity_main_loading_fl).setVisibility(View.GONE);
    }

    protected void showLoading() {
        findViewById(R.id.app_activity_main_loading_fl).setVisibility(View.VISIBLE);
    }
}
