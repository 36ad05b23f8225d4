/*
 * Decides per user whether ShenSi is enabled and which H5 domain the app uses, by combining a main
 * config with a server-side whitelist lookup. checkEnableShenSi reads the locally held main config
 * and queries the whitelist only when ShenSi is not enabled for everyone. gotoTargetPage downloads
 * the main config and queries the whitelist only for a logged-in user when A mode is not forced
 * for all, then applies the domain. Both report through callbacks fired from network completion
 * handlers, and each request sits in the shared apiList until its own handler removes it. Domain
 * selection ends either in DomainManager.setH5Domain or in EnvUtil.setDefaultEnv.
 */
package cn.valvofen.android.util;

import android.content.Context;

import androidx.annotation.Keep;

import cn.valvofen.android.model.MainConfig;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBusUtil {

    /**
     * Config path that checkEnableShenSi reads locally and that gotoTargetPage resolves to a
     * download URL.
     */
    private static final String PATH_MAIN_CONFIG = "app/main.config";

    /**
     * Whitelist endpoint, resolved against the API domain; both flows post here and differ only in
     * businessType, 2 for ShenSi and 1 for the domain choice.
     */
    private static final String PATH_QUERY_WHITE_LIST = "/businesswhitelist/inWhiteList";

    /**
     * Holds each request from just before sendRequest until its completion handler removes it, so
     * pending Net objects stay referenced from this static list.
     */
    private static final List<Net> apiList = new ArrayList<>();

    /**
     * result is false on any failure, and then enableH5NewDomain is false too; otherwise
     * enableH5NewDomain tells whether the B H5 domain was applied.
     */
    public interface GotoTargetPageCallback {
        void onGotoTargetPageCallback(boolean result, String message, boolean enableH5NewDomain);
    }

    /**
     * result reports whether the check could be made; enable is meaningful only when result is
     * true, and msg carries the user-facing error text otherwise.
     */
    public interface CheckEnableShenSiCallback {
        void onCheckEnableShenSiComplete(boolean result, boolean enable, String msg);
    }

    /**
     * 检查用户是否允许使用ShenSi
     */
    public static void checkEnableShenSi(CheckEnableShenSiCallback callback) {
        // Read synchronously from ConfigManager; an empty string ends in the not-existed failure
        // below without any network call.
        final String mainConfigJsonString = ConfigManager.getInstance().getConfigString(PATH_MAIN_CONFIG);
        if (StringUtils.isNotEmpty(mainConfigJsonString)) {
            final MainConfig mainConfig = JsonUtil.parseObject(mainConfigJsonString, MainConfig.class);
            if (mainConfig != null) {
                // When ShenSi is enabled for everyone the whitelist is not queried and the
                // callback fires synchronously with enable true.
                if (mainConfig.isEnableAllShenSi()) {
                    LOG.info(Module.APP, "checkEnableShenSi, enableAllShenSi");
                    callback.onCheckEnableShenSiComplete(true, true, "");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // businessType 2 marks the ShenSi query, as opposed to 1 used by
                    // gotoTargetPage.
                    map.put("businessType", 2);
                    Net api = new Net.Builder()
                            .url(DomainManager.getApiUrl(PATH_QUERY_WHITE_LIST))
                            .requestType(NetRequestType.HttpPost)
                            .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(map)))
                            .enableStrongCallbak(true)
                            .retryCount(1)
                            .callback(new SimpleNetCallback() {
                                @Override
                                public void onDidCompleted(Net api, NetResponse response) {
                                    super.onDidCompleted(api, response);
                                    // The finished request leaves apiList before either branch
                                    // reports.
                                    apiList.remove(api);
                                    // Success needs all three: transport success, server error
                                    // code 0 and a non-empty body; anything else reports result
                                    // false.
                                    if (response.isSuccess() && response.getServerErrorCode() == 0
                                            && StringUtils.isNotEmpty(response.getRawString())) {
                                        // A body that isn't a JSON object or lacks existed yields
                                        // false here, which still counts as a successful check
                                        // with enable false.
                                        boolean inWhiteList = readInWhiteList(response);
                                        LOG.info(Module.APP, "checkEnableShenSi, inWhiteList = %s", inWhiteList);
                                        callback.onCheckEnableShenSiComplete(true, inWhiteList, "");
                                    } else {
                                        String errorMsg = response.getErrorMsg();
                                        // Falls back to a generic unknown-error text when the
                                        // response has no message, so msg is never empty on this
                                        // path.
                                        String msg = String.format("查询白名单信息失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                                        LOG.warning(Module.APP, "checkEnableShenSi, query whitelist failed, errorMsg = %s", msg);
                                        callback.onCheckEnableShenSiComplete(false, false, msg);
                                    }
                                }
                            }).build();
                    // Added before sendRequest so the request is listed for its whole lifetime;
                    // the handler above removes it.
                    apiList.add(api);
                    api.sendRequest();
                }
            } else {
                LOG.warning(Module.APP, "checkEnableShenSi, failed to parse main config");
                callback.onCheckEnableShenSiComplete(false, false, "解析配置文件失败 [main.config]");
            }
        } else {
            LOG.warning(Module.APP, "checkEnableShenSi, main config is not existed");
            callback.onCheckEnableShenSiComplete(false, false, "未能获取到配置文件 [main.config]");
        }
    }

    /**
     * 获取主配置并设置H5域名，结果通过回调返回
     * <p>
     * 1. 未登录或配置为全部A方式，则不需要查询是否在白名单中
     * 2. 已登录且未配置全部A方式，需要去查询是否在白名单中
     * <p>
     * 3. 获取动态h5域名或设置为默认域名，（根据是否在白名单内而定）
     */
    public static void gotoTargetPage(final Context context, final GotoTargetPageCallback callback) {
        // Unlike checkEnableShenSi, the main config is fetched over the network from the URL
        // ConfigManager gives for the same path, so every call makes at least this one request.
        final String path = ConfigManager.getInstance().getUrl(PATH_MAIN_CONFIG);
        Net api = new Net.Builder()
                .url(path)
                .requestType(NetRequestType.HttpGet)
                .enableStrongCallbak(true)
                .retryCount(1)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net api, NetResponse response) {
                        super.onDidCompleted(api, response);
                        // The outer request is removed first; a whitelist request started below is
                        // tracked in apiList on its own.
                        apiList.remove(api);
                        // (1)获取配置文件
                        if (response.isSuccess() && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            // Never null: an unparsable body becomes a config with both flags
                            // false and no B domain, so the flow still completes and ends on the
                            // default environment domains.
                            final ABMainConfig mainConfig = readABMainConfig(response);
                            // (2)已登录且未配置全部A方式，需要去查询是否在白名单
                            if (StringUtils.isNotEmpty(AuthManager.getToken()) && !mainConfig.isaAllEnable()) {
                                // Reached only for a logged-in user (non-empty token) whose config
                                // does not force A mode for everyone.
                                Map<String, Object> map = new HashMap<>();
                                map.put("businessType", 1);
                                Net whiteListApi = new Net.Builder()
                                        .url(DomainManager.getApiUrl(PATH_QUERY_WHITE_LIST))
                                        .requestType(NetRequestType.HttpPost)
                                        .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(map)))
                                        .enableStrongCallbak(true)
                                        .retryCount(1)
                                        .callback(new SimpleNetCallback() {
                                            @Override
                                            public void onDidCompleted(Net api, NetResponse response) {
                                                super.onDidCompleted(api, response);
                                                // Removes the whitelist request before the domain is
                                                // applied or the failure is reported.
                                                apiList.remove(api);
                                                if (response.isSuccess() && response.getServerErrorCode() == 0
                                                        && StringUtils.isNotEmpty(response.getRawString())) {
                                                    // (3)成功返回结果，获取B域名或默认域名
                                                    boolean inWhiteList = readInWhiteList(response);
                                                    // Example: inWhiteList true with a non-empty B
                                                    // domain sets that domain and reports true; with an
                                                    // empty B domain the default environment is restored
                                                    // and false is reported.
                                                    boolean enableH5NewDomain = applyH5Domain(mainConfig, inWhiteList);
                                                    callback.onGotoTargetPageCallback(true, "", enableH5NewDomain);
                                                } else {
                                                    // (4)请求失败，异常处理
                                                    ToastUtils.showRawToast(context, "查询白名单信息失败，请重新登录");
                                                    // On failure the H5 domain is left as it was and the
                                                    // user sees the same text as a toast.
                                                    callback.onGotoTargetPageCallback(false, "查询白名单信息失败，请重新登录", false);
                                                }
                                            }
                                        }).build();
                                apiList.add(whiteListApi);
                                whiteListApi.sendRequest();
                            } else {
                                // (5)未登录或者全部A方式，直接获取域名和判断
                                boolean enableH5NewDomain = applyH5Domain(mainConfig, false);
                                // inWhiteList is passed as false here, so the B domain is used
                                // only when the config sets B mode for all with a non-empty
                                // domain; otherwise the default environment is restored.
                                callback.onGotoTargetPageCallback(true, "", enableH5NewDomain);
                            }
                        } else {
                            // (6)请求失败，异常处理
                            ToastUtils.showRawToast(context, "获取配置文件失败，请重新登录");
                            callback.onGotoTargetPageCallback(false, "获取配置文件失败，请重新登录", false);
                        }
                    }
                })
                .build();
        // The whitelist request is created only inside this request's handler, so within one call
        // the two requests run one after the other.
        apiList.add(api);
        api.sendRequest();
    }

    /**
     * Package-level entry points that delegate unchanged to the private helpers below.
     */
    static ABMainConfig readABMainConfig(NetResponse response) {
        return getABMainConfig(response);
    }

    static boolean readInWhiteList(NetResponse response) {
        return isInWhiteList(response);
    }

    static boolean applyH5Domain(ABMainConfig mainConfig, boolean inWhiteList) {
        return setH5DomainWithConfig(mainConfig, inWhiteList);
    }


    private static ABMainConfig getABMainConfig(NetResponse response) {
        ABMainConfig mainConfig = JsonUtil.parseObject(response.getRawString(), ABMainConfig.class);
        LOG.info(Module.APP, "getABMainConfig from network, mainConfig = %s", mainConfig);
        // A null parse result from a bad or unexpected body is replaced by an all-false default so
        // callers need no null check.
        if (mainConfig == null) {
            mainConfig = new ABMainConfig(false, false, null);
            LOG.info(Module.APP, "getABMainConfig use default, mainConfig = %s", mainConfig);
        }
        return mainConfig;
    }

    /**
     * Parse errors are caught and logged, so a malformed body, a non-object body or a missing
     * existed field all give false rather than an exception.
     */
    private static boolean isInWhiteList(NetResponse response) {
        boolean existed = false;
        try {
            JSONObject jsonObject = JSON.parseObject(response.getRawString());
            if (jsonObject != null) {
                // 拿到 JSONObject 中的 existed 属性值
                existed = jsonObject.getBooleanValue("existed");
            }
        } catch (Exception e) {
            LOG.warning(Module.APP, e, "parseCompanyIdList error, rawString = %s", response.getRawString());
        }
        return existed;
    }

    /**
     * 设置动态h5域名
     *
     * @return 当前域名是否为Bh5域名
     */
    private static boolean setH5DomainWithConfig(ABMainConfig mainConfig, boolean inWhiteList) {
        // Read only to be logged alongside the decision.
        final String telephone = AuthManager.getTelephone();
        // Three outcomes in order: B for everyone, B for a whitelisted user, else default; both B
        // branches need a non-empty B domain, so bAllEnable true with an empty domain falls
        // through and ends in the default case even when whitelisted.
        if (mainConfig.isbAllEnable() && StringUtils.isNotEmpty(mainConfig.getbH5Domain())) {
            // 一、 配置是 全部B方式
            LOG.info(Module.APP, "setH5DomainWithConfig all b, mainConfig = %s", mainConfig);
            DomainManager.setH5Domain(mainConfig.getbH5Domain());
            return true;
        } else if (inWhiteList && StringUtils.isNotEmpty(mainConfig.getbH5Domain())) {
            // 二、 在白名单中，使用B域名
            LOG.info(Module.APP, "setH5DomainWithConfig some b, inWhiteList = %s, " +
                    "telephone = %s, mainConfig = %s", inWhiteList, telephone, mainConfig);
            DomainManager.setH5Domain(mainConfig.getbH5Domain());
            return true;
        } else {
            // 三、 其余情况，恢复默认环境域名
            LOG.info(Module.APP, "setH5DomainWithConfig a, inWhiteList = %s, " +
                    "telephone = %s, mainConfig = %s", inWhiteList, telephone, mainConfig);
            // Restores every default domain for the current environment type, not only the H5 one,
            // and reapplies any gray-box H5 override.
            EnvUtil.setDefaultEnv();
            return false;
        }
    }

    @Keep
    private static class ABMainConfig {
        // 全部使用A方式登陆h5
        private boolean aAllEnable;
        // 全部使用B方式登陆h5
        private boolean bAllEnable;
        // B方式使用的H5域名
        private String bH5Domain;

        public ABMainConfig() {
        }

        public ABMainConfig(boolean aAllEnable, boolean bAllEnable, String bH5Domain) {
            this.aAllEnable = aAllEnable;
            this.bAllEnable = bAllEnable;
            this.bH5Domain = bH5Domain;
        }

        public String getbH5Domain() {
            return bH5Domain;
        }

        public boolean isaAllEnable() {
            return aAllEnable;
        }

        public boolean isbAllEnable() {
            return bAllEnable;
        }

        public void setaAllEnable(boolean aAllEnable) {
            this.aAllEnable = aAllEnable;
        }

        public void setbAllEnable(boolean bAllEnable) {
            this.bAllEnable = bAllEnable;
        }

        public void setbH5Domain(String bH5Domain) {
            this.bH5Domain = bH5Domain;
        }

        @Override
        public String toString() {
            return "ABMainConfig{" +
                    "aAllEnable=" + aAllEnable +
                    ", bAllEnable=" + bAllEnable +
                    ", bH5Domain='" + bH5Domain + '\'' +
                    '}';
        }
    }

}
