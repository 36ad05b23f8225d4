/*
 * Data holder for an app id read from configuration, preserved through code shrinking by @Keep;
 * isValid reports whether the id is set.
 */
package cn.valvofen.extension.base.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class BuglyAssetConfig {

    /**
     * Bugly的AppID
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Yields e.g. BuglyAssetConfig{appId='x'}; a null id prints as appId='null'.
        return new StringBuffer("BuglyAssetConfig{")
                .append("appId='")
                .append(appId)
                .append('\'')
                .append('}')
                .toString();
    }
}
