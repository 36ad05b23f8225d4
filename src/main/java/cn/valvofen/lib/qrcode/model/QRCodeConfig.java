/*
 * Holds scanner settings that QRCodeUtil parses from JSON: four video URL strings and the
 * useHmsScan switch, each with a getter and a setter. Fields left out of the JSON stay null,
 * except useHmsScan, which starts as true.
 */
package cn.valvofen.lib.qrcode.model;

import androidx.annotation.Keep;

/**
 * Kept from shrinking and renaming so that JSON parsing, which matches members by name, still
 * finds them.
 */
@Keep
public class QRCodeConfig {
    private String loginVideoUrl;

    /**
     * Starts as true, so a config that omits this key still turns it on; only an explicit false in
     * the JSON turns it off.
     */
    private boolean useHmsScan = true;

    public String getDecryptVideoUrl() {
        return decryptVideoUrl;
    }

    public String getEncryptVideoUrl() {
        return encryptVideoUrl;
    }

    public String getLoginVideoUrl() {
        return loginVideoUrl;
    }

    public String getSignVideoUrl() {
        return signVideoUrl;
    }

    public boolean isUseHmsScan() {
        return useHmsScan;
    }

    private String signVideoUrl;
    private String encryptVideoUrl;
    private String decryptVideoUrl;

    public void setDecryptVideoUrl(String decryptVideoUrl) {
        this.decryptVideoUrl = decryptVideoUrl;
    }

    public void setEncryptVideoUrl(String encryptVideoUrl) {
        this.encryptVideoUrl = encryptVideoUrl;
    }

    public void setLoginVideoUrl(String loginVideoUrl) {
        this.loginVideoUrl = loginVideoUrl;
    }

    public void setSignVideoUrl(String signVideoUrl) {
        this.signVideoUrl = signVideoUrl;
    }

    public void setUseHmsScan(boolean useHmsScan) {
        this.useHmsScan = useHmsScan;
    }

    /**
     * Includes the four URLs only; useHmsScan does not appear in the text.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QRCodeConfig{");
        sb.append("loginVideoUrl='").append(loginVideoUrl).append('\'');
        sb.append(", signVideoUrl='").append(signVideoUrl).append('\'');
        sb.append(", encryptVideoUrl='").append(encryptVideoUrl).append('\'');
        sb.append(", decryptVideoUrl='").append(decryptVideoUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
