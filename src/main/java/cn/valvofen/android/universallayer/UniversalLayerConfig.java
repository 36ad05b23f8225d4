/*
 * Holds one popup entry from the remote layer config: layerType identifies the entry, and url,
 * urlType and urlId are what UniversalLayerManager uses to open a web page when the popup button
 * is tapped.
 */
package cn.valvofen.android.universallayer;

import androidx.annotation.Keep;

/**
 * 万能弹窗配置
 */
@Keep
public class UniversalLayerConfig {
    /**
     * 弹窗类型
     */
    private String layerType;

    /**
     * 链接
     */
    private String url;

    /**
     * 链接类型
     */
    private String urlType;

    /**
     * 链接Id
     */
    private String urlId;

    public String getLayerType() {
        return layerType;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlId() {
        return urlId;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    @Override
    public String toString() {
        // Builds a single-line dump with each value in quotes; a null field prints as the text
        // null, so an entry with only layerType elg_uncommit set gives
        // UniversalLayerConfig{layerType='elg_uncommit', url='null', urlType='null',
        // urlId='null'}.
        return new StringBuffer("UniversalLayerConfig{")
                .append("layerType='").append(layerType).append('\'')
                .append(", url='").append(url).append('\'')
                .append(", urlType='").append(urlType).append('\'')
                .append(", urlId='").append(urlId).append('\'')
                .append('}').toString();
    }
}
