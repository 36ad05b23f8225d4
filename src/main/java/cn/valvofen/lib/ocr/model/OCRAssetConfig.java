/*
 * Holds the two keys read from config_ocr.json. The setters accept any value, and isValid reports
 * whether both keys are usable.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * config_ocr.json: the keys of the app's Baidu OCR application
 */
@Keep
public class OCRAssetConfig {
    /**
     * API Key
     */
    private String appId;
    /**
     * Secret Key
     */
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * An empty string counts as missing, the same as null.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(appKey);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
