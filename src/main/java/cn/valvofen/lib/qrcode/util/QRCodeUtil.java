/*
 * Reads the app/qrcode.config entry from ConfigManager and parses it as a QRCodeConfig. Each call
 * reads and parses it afresh, and nothing is cached.
 */
package cn.valvofen.lib.qrcode.util;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.qrcode.model.QRCodeConfig;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

public class QRCodeUtil {


    /**
     * Returns the whole parsed QRCodeConfig, not just the login URL, or null when the config text
     * is empty.
     */
    public static QRCodeConfig getLoginVideoUrl() {
        String jsonContent = ConfigManager.getInstance().getConfigString("app/qrcode.config");
        if (StringUtils.isNotEmpty(jsonContent)) {
            return JsonUtil.parseObject(jsonContent, QRCodeConfig.class);

        }
        return null;
    }

    /**
     * With config text present, returns useHmsScan, which is true unless the JSON sets it to
     * false; with no config text, returns false.
     */
    public static boolean useHMSScan() {
        String jsonContent = ConfigManager.getInstance().getConfigString("app/qrcode.config");
        if (StringUtils.isNotEmpty(jsonContent)) {
            QRCodeConfig tmp = JsonUtil.parseObject(jsonContent, QRCodeConfig.class);
            return tmp.isUseHmsScan();
        }
        return false;
    }
}
