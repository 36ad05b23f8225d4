/*
 * Plain holder for elgId, platformId and tag, each null until its setter runs; @Keep keeps the
 * class and its members through code shrinking.
 */
package cn.valvofen.android.model;

import androidx.annotation.Keep;

@Keep
public class ElgInfo {
    private String elgId;

    private String platformId;

    private String tag;

    public String getElgId() {
        return elgId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getTag() {
        return tag;
    }

    public void setElgId(String elgId) {
        this.elgId = elgId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
