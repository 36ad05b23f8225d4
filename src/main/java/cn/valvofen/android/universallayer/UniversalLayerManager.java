/*
 * Decides, for a host activity, whether to show one of two reminder popups about electronic
 * guarantees (保函). checkLayer stores the activity weakly and starts a chain: a first POST asks
 * whether any guarantee failed key decryption, and a non-empty list shows a decrypt-failed dialog;
 * otherwise a second POST to the same path looks for unopened guarantees and, if one is found,
 * shows an alert dialog. Both requests share the isRequesting flag, so one runs at a time. Each
 * request also needs a login token, a company id and a matching entry in the
 * app/universal_layer.config remote config. The dialog buttons open the configured H5 page.
 */
package cn.valvofen.android.universallayer;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.constant.AppConstant;
import cn.valvofen.android.model.ElgInfo;
import cn.valvofen.biz.backletter.model.EnumElgOpenType;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.widget.dialog.AlertDialog;
import cn.valvofen.lib.widget.dialog.ResubmitElgDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalLayerManager {

    /**
     * Eager singleton, so the cached configs and the request flag below are shared by every
     * checkLayer call for the life of the process.
     */
    private static UniversalLayerManager INSTANCE = new UniversalLayerManager();

    /**
     * Holds the request built by the most recent queryDecryptFailedElg call; each call overwrites
     * it.
     */
    private Net queryDecryptFailedElgApi;

    private Net queryUnCommitELGApi;

    /**
     * Entry with layerType elg_decryptFailed, loaded on the first query and then reused; a failed
     * lookup is not stored, so the config is read again on the next check.
     */
    private UniversalLayerConfig decryptFailedElgLayerConfig;

    /**
     * 未提交ELG配置
     */
    private UniversalLayerConfig elgLayerConfig;

    /**
     * 是否请求中
     */
    private boolean isRequesting = false;

    /**
     * Activity弱引用
     */
    private WeakReference<FragmentActivity> weakActivity = new WeakReference<>(null);

    private UniversalLayerManager() {
    }

    /**
     * Gives null if checkLayer was never called or the activity has already been garbage
     * collected.
     */
    private FragmentActivity getActivity() {
        return weakActivity != null ? weakActivity.get() : null;
    }

    /**
     * 电子保函万能弹窗配置
     */
    private UniversalLayerConfig getELGLayerConfig(String layerType) {
        //获取电子保函万能弹窗
        String jsonConfig = ConfigManager.getInstance().getConfigString("app/universal_layer.config");
        // A missing or empty config means no popup types are configured, so the query that asked
        // stops without a request.
        if (!StringUtils.isNotEmpty(jsonConfig)) {
            return null;
        }
        // Scans the parsed entries in order and returns the first one whose layerType equals the
        // argument; a null parse result or no match gives null.
        List<UniversalLayerConfig> elgLayerConfigs = JsonUtil.parseArray(jsonConfig, UniversalLayerConfig.class);
        if (elgLayerConfigs != null) {
            for (UniversalLayerConfig elgLayerConfig : elgLayerConfigs) {
                // The call is made on the argument, so entries whose layerType is null simply
                // never match.
                if (layerType.equals(elgLayerConfig.getLayerType())) {
                    return elgLayerConfig;
                }
            }
        }
        return null;
    }

    public static UniversalLayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * 处理未上传解密数据检测的返回
     *
     * @param response 接口响应
     */
    private void handleQueryDecryptFailedElg(NetResponse response) {
        // A network error, a nonzero server code, an unparsable body or an exception all leave
        // this false, which falls through to the uncommitted query rather than ending the chain.
        boolean decryptFailed = false;
        if (response.isSuccess() && response.getServerErrorCode() == 0) {
            try {
                JSONObject jsonObject = JSON.parseObject(response.rawString);
                if (jsonObject != null) {
                    JSONArray elgEncryptInfos = jsonObject.getJSONArray("elgEncryptInfos");
                    // Only whether at least one element is present counts; the elements themselves
                    // are not read.
                    if (elgEncryptInfos != null && elgEncryptInfos.size() > 0) {
                        decryptFailed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        if (decryptFailed) {
            //展示密钥解密失败对话框
            showDecryptFailedElgDialog();
        } else {
            // The decrypt-failed dialog takes priority: the uncommitted check runs only when no
            // decrypt failure was reported.
            queryUnCommitELG();
        }
    }

    /**
     * 处理未提交保函检测的返回
     *
     * @param response 接口响应
     */
    private void handleQueryUnCommitELG(NetResponse response) {
        // Only a successful response with server code 0 can set this; any other response ends the
        // chain with no popup.
        boolean hasUnCommitELG = false;
        String platformId = "";
        if (response.isSuccess() && response.getServerErrorCode() == 0) {
            try {
                JSONObject jsonObject = JSON.parseObject(response.rawString);
                // Returning here skips the dialog; the callback still clears isRequesting
                // afterwards.
                if (jsonObject == null) {
                    return;
                }
                // Reads the same elgEncryptInfos key as the decrypt-failed response, this time as
                // a raw string, and parses it into ElgInfo items.
                String elgInfos = jsonObject.getString("elgEncryptInfos");
                List<ElgInfo> elgInfoList = JsonUtil.parseArray(elgInfos, ElgInfo.class);
                if (CollectionsUtil.isNotEmpty(elgInfoList)) {
                    for (int i = 0; i < elgInfoList.size(); i++) {
                        ElgInfo elg = elgInfoList.get(i);
                        // A null tag is read as 0, and a non-numeric tag is logged and also left
                        // at 0. For example, tag "1" yields 1, while tag "x" yields 0 before the
                        // enum lookup.
                        int openTagInt = 0;
                        try {
                            String openTag = elg.getTag();
                            openTag = openTag == null ? "0" : openTag;
                            openTagInt = Integer.parseInt(openTag);
                        } catch (NumberFormatException ex) {
                            LOG.error("handleQueryUnCommitELG NumberFormatException e=%s", ex.getMessage());
                        }
                        //未打开
                        if (EnumElgOpenType.fromValue(openTagInt) == EnumElgOpenType.NOT_OPEN) {
                            hasUnCommitELG = true;
                            // The loop does not stop at the first match, so when several items are
                            // unopened, the platform id of the last one is passed on.
                            platformId = elg.getPlatformId();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hasUnCommitELG) {
            //展示未提交保函弹窗
            showUnCommitELGLayer(platformId);
        }
    }

    /**
     * 检测是否有解密失败的保函
     */
    private void queryDecryptFailedElg() {
        // The checks run in order: config, busy flag, token, then company id. Any miss logs a
        // warning and returns without a request, so no popup can appear.
        if (decryptFailedElgLayerConfig == null) {
            decryptFailedElgLayerConfig = getELGLayerConfig("elg_decryptFailed");
            if (decryptFailedElgLayerConfig == null) {
                LOG.warning(Module.LAYER, "ELGLayerConfig is null");
                return;
            }
        }
        // Keeps a second checkLayer call from starting an overlapping request while one is still
        // in flight.
        if (isRequesting) {
            LOG.warning(Module.LAYER, "Requesting");
            return;
        }
        //已登录才请求是否有密钥解密失败的保函
        String token = AuthManager.getToken();
        if (StringUtils.isEmpty(token)) {
            LOG.warning(Module.LAYER, "Token is null");
            return;
        }
        String companyId = AuthManager.getExtraData().getCompanyId();
        if (StringUtils.isEmpty(companyId)) {
            LOG.warning(Module.LAYER, "CompanyId is null");
            return;
        }

        // Set before the request is built and cleared only in the completion callback.
        isRequesting = true;
        Map paramsMap = new HashMap();
        paramsMap.put("dataType", 1);//表示查询密钥解密失败的ELG
        paramsMap.put("companyId", companyId);
        // Asks for the first page with size 1; the handler only checks whether the returned list
        // is non-empty.
        paramsMap.put("page", 1);
        paramsMap.put("size", 1);
        Map filters = new HashMap();
        filters.put("keyWord", "12");
        filters.put("type", 1);
        // searchFilters is sent as a JSON array that holds this single filter map.
        paramsMap.put("searchFilters", new Map[]{filters});
        String requestBodyStr = JsonUtil.toJSONString(paramsMap);
        // Both queries post to the same path and differ only in dataType and in this filter.
        String url = DomainManager.getApiUrl(AppConstant.QUERY_UNCOMMIT_ELG_PATH);
        queryDecryptFailedElgApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBodyStr))
                .background(true)
                .requestFlag("queryDecryptFailedElgApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Cleared before handling because the handler may call queryUnCommitELG,
                        // which would otherwise see the flag still set and return without
                        // querying.
                        isRequesting = false;
                        //处理查询密钥解密失败的ELG的接口返回
                        handleQueryDecryptFailedElg(response);
                    }
                })
                .build();
        queryDecryptFailedElgApi.sendRequest();
    }

    /**
     * 查询是否有未提交的电子保函
     */
    private void queryUnCommitELG() {
        // Entry with layerType elg_uncommit, cached the same way as the decrypt-failed entry: kept
        // once found, looked up again while missing.
        if (elgLayerConfig == null) {
            elgLayerConfig = getELGLayerConfig("elg_uncommit");
            if (elgLayerConfig == null) {
                LOG.warning(Module.LAYER, "ELGLayerConfig is null");
                return;
            }
        }
        // This method is reached from handleQueryDecryptFailedElg only after that callback has
        // cleared the flag.
        if (isRequesting) {
            LOG.warning(Module.LAYER, "Requesting");
            return;
        }
        //已登录才请求是否有未提交的保函
        String token = AuthManager.getToken();
        if (StringUtils.isEmpty(token)) {
            LOG.warning(Module.LAYER, "Token is null");
            return;
        }
        String companyId = AuthManager.getExtraData().getCompanyId();
        if (StringUtils.isEmpty(companyId)) {
            LOG.warning(Module.LAYER, "CompanyId is null");
            return;
        }

        isRequesting = true;
        //请求接口查询是否有未提交的保函
        Map paramsMap = new HashMap();
        // This body sends dataType 3 with no searchFilters, unlike the decrypt-failed request.
        paramsMap.put("dataType", 3);
        paramsMap.put("companyId", companyId);
        paramsMap.put("page", 1);
        paramsMap.put("size", 1);
        String requestBodyStr = JsonUtil.toJSONString(paramsMap);
        String url = DomainManager.getApiUrl(AppConstant.QUERY_UNCOMMIT_ELG_PATH);
        queryUnCommitELGApi = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestBodyStr))
                .background(true)
                .requestFlag("queryUnCommitELGApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        //处理查询未提交保函的接口返回
                        handleQueryUnCommitELG(response);
                        // Clearing after handling does not block anything here, because
                        // handleQueryUnCommitELG sends no further request.
                        isRequesting = false;
                    }
                })
                .build();
        queryUnCommitELGApi.sendRequest();
    }

    /**
     * 展示无法解密对话框
     */
    private void showDecryptFailedElgDialog() {

        // The activity comes from the latest checkLayer call; if it has been collected, nothing is
        // shown.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            LOG.warning(Module.LAYER, "Activity is null");
            return;
        }

        // 避免重复显示
        if (activity.getSupportFragmentManager().findFragmentByTag("decryptFailedElgDialog")
                != null) {
            LOG.warning(Module.LAYER, "Layer is showing");
            return;
        }

        // The tag checked above must match the tag passed to showAllowingStateLoss below, or an
        // already shown dialog would not be detected.
        SimpleDialogFragment dialog = ResubmitElgDialog.newDialog(new ResubmitElgDialog.Callback() {
            @Override
            public void onResubmitDialogButtonClick() {
                // Reads the cached config at tap time, resolves its url through
                // DomainManager.getH5Url and opens it with the configured urlType and urlId.
                if (decryptFailedElgLayerConfig != null) {
                    String url = decryptFailedElgLayerConfig.getUrl();
                    url = DomainManager.getH5Url(url);
                    WebViewComponents.getWebPageManager().newPage(activity, url,
                            decryptFailedElgLayerConfig.getUrlType(),
                            decryptFailedElgLayerConfig.getUrlId());
                }
            }
        });

        //Activity未结束时才显示
        if (!activity.isFinishing()) {
            try {
                // Any exception while showing is only printed, and the dialog is then not shown.
                dialog.showAllowingStateLoss(activity.getSupportFragmentManager(),
                        "decryptFailedElgDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 提交保函的提示
     */
    private void showUnCommitELGLayer(String platformId) {

        // Same guards as the decrypt-failed dialog: no activity, or an existing fragment tagged
        // dialog_elg, means nothing is shown.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            LOG.warning(Module.LAYER, "Activity is null");
            return;
        }

        // 避免重复显示
        if (activity.getSupportFragmentManager().findFragmentByTag("dialog_elg")
                != null) {
            LOG.warning(Module.LAYER, "Layer is showing");
            return;
        }

        SimpleDialogFragment dialog = AlertDialog.newDialog(
                "温馨提示",
                "你申请的保函，未提交给交易中心\n以免耽误您的投标保证金递交\n请尽快提交",
                "立即提交",
                null,
                new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int button, Object args) {
                        // Reads the cached elg_uncommit entry when the button is tapped, not when
                        // the dialog is built.
                        if (elgLayerConfig != null) {
                            String url = elgLayerConfig.getUrl();
                            url = DomainManager.getH5Url(url);
                            if (StringUtils.isNotEmpty(platformId)) {
                                // The id is appended with &, so a resolved url ending in ?a=1 with
                                // platformId P1 becomes ?a=1&platformId=P1; an empty platformId
                                // leaves the url unchanged.
                                url += String.format("&platformId=%s", platformId);
                            }

                            WebViewComponents.getWebPageManager().newPage(activity, url,
                                    elgLayerConfig.getUrlType(),
                                    elgLayerConfig.getUrlId());
                        }
                    }
                });

        //Activity未结束时才显示
        if (!activity.isFinishing()) {
            try {
                // Uses the tag dialog_elg, matching the duplicate check at the top of this method.
                dialog.showAllowingStateLoss(activity.getSupportFragmentManager(),
                        "dialog_elg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 检测解密失败的保函或者未提交的保函
     * 万能弹窗检测入口
     *
     * @param activity 宿主
     */
    public void checkLayer(FragmentActivity activity) {
        // Replaces any earlier reference, so a dialog from a request still in flight attaches to
        // the activity of the latest call.
        weakActivity = new WeakReference<>(activity);
        // Only the decrypt-failed query starts here; the uncommitted query runs from its handler.
        queryDecryptFailedElg();
    }
}
