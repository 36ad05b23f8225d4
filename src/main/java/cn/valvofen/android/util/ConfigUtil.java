/*
 * Reads single settings out of the main config held by ConfigManager, and builds one H5 portal
 * URL. Each getter re-reads and re-parses the config through getMainConfig on every call, and
 * returns null or false when the config is missing or doesn't parse.
 */
package cn.valvofen.android.util;

import cn.valvofen.android.model.MainConfig;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

/**
 * 主配置读取工具类
 */
public class ConfigUtil {

    private static final String CONFIG_PATH_MAIN = "app/main.config";

    public static String getBackupPasswordUrl() {
        MainConfig mainConfig = getMainConfig();
        return mainConfig != null ? mainConfig.getShensiBackupPasswordUrl() : null;
    }

    /**
     * Returns null when the config string is empty; otherwise returns whatever
     * JsonUtil.parseObject yields.
     */
    private static MainConfig getMainConfig() {
        final String filePath = CONFIG_PATH_MAIN;
        String assetString = ConfigManager.getInstance().getConfigString(filePath);
        MainConfig assetConfig = null;
        if (StringUtils.isNotEmpty(assetString)) {
            assetConfig = JsonUtil.parseObject(assetString, MainConfig.class);
        }
        return assetConfig;
    }

    /**
     * H5门户页地址
     *
     * @return url
     */
    public static String getPortalUrl() {
        // Built on the current H5 domain in DomainManager, so it follows whichever domain
        // AppBusUtil or EnvUtil last set, then passed through StringUtils.addTimeStamp.
        return StringUtils.addTimeStamp(DomainManager.getH5Url("/#/distribute?wv_style=%7B%22navbar%22%3A%20%7B%22visiable%22%3A%20false%7D%7D&wv_immersive=true"));
    }

    /**
     * 恢复用户密钥地址
     *
     * @return url
     */
    public static String getRestoreUserKeyUrl() {
        MainConfig mainConfig = getMainConfig();
        return mainConfig != null ? mainConfig.getRestoreUserKeyUrl() : null;
    }

    /**
     * 是否开启授信
     *
     * @return 是否开启
     */
    public static boolean isEnableCredit() {
        MainConfig mainConfig = getMainConfig();
        return mainConfig != null ? mainConfig.isEnableCredit() : false;
    }

    /**
     * 当前版本号是否在无需请求隐私协议的版本列表中
     *
     * @return true 是 false 不是
     */
    public static boolean isInNoRequestPrivacyVersionCode() {
        // Compared as strings: an app version code of 120 is formatted as "120" and looked up in
        // the configured list.
        MainConfig mainConfig = getMainConfig();
        return mainConfig != null ? mainConfig.getNoRequestPrivacyVersionCodes().
                contains(String.format("%s", DevicesUtils.getAppVersionCode(ContextFactory.getContext()))) : false;
    }

    /**
     * 密钥找回弹窗是否允许关闭
     *
     * @return 是否可关闭
     */
    public static boolean userKeyAlertEnableCancel() {
        // True when cancel is allowed for all users or the logged-in user's telephone is in the
        // config whitelist; a missing config or list gives false.
        final String telephone = AuthManager.getTelephone();
        final MainConfig mainConfig = getMainConfig();
        if (mainConfig != null) {
            if (mainConfig.isUserKeyAlertAllEnableCancel()) {
                return true;
            }
            //noinspection RedundantIfStatement
            if (mainConfig.getUserKeyAlertWhiteList() != null &&
                    mainConfig.getUserKeyAlertWhiteList().contains(telephone)) {
                return true;
            }
        }

        return false;
    }

}
