/*
 * Holds member and terminal ids, a license, a license key, and API and secret key strings, filled
 * through setters and checked with isValid. @Keep stops code shrinking from removing or renaming
 * it.
 */
package cn.valvofen.lib.facerecognize.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class FaceRecognizeAssetConfig {

    /**
     * 业务ID
     */
    private String memberId;
    /**
     * 终端信息
     */
    private String terminalId;

    /**
     * API KEY
     */
    private String faceApiKey;

    /**
     * SECRET KEY
     */
    private String faceSecretKey;

    /**
     * 授权license
     */
    private String license;

    /**
     * 授权licenseKEY
     */
    private String licenseKey;

    public String getFaceApiKey() {
        return faceApiKey;
    }

    public String getFaceSecretKey() {
        return faceSecretKey;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /**
     * Requires only memberId, terminalId and license to be non-empty, checked in that order.
     * faceApiKey, faceSecretKey and licenseKey are ignored: an object with those three ids set and
     * every key null returns true, while a missing terminalId returns false.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(memberId)) {
            return false;
        }
        if (StringUtils.isEmpty(terminalId)) {
            return false;
        }
        if (StringUtils.isEmpty(license)) {
            return false;
        }
        return true;
    }

    public void setFaceApiKey(final String faceApiKey) {
        this.faceApiKey = faceApiKey;
    }

    public void setFaceSecretKey(final String faceSecretKey) {
        this.faceSecretKey = faceSecretKey;
    }

    public void setLicense(final String license) {
        this.license = license;
    }

    public void setLicenseKey(final String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setMemberId(final String memberId) {
        this.memberId = memberId;
    }

    public void setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
    }
}
