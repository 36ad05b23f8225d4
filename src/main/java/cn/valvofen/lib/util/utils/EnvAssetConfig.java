/*
 * Holds the environment settings read from JSON: the environment type and whether the H5 test
 * entry is shown.
 */
package cn.valvofen.lib.util.utils;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.EnumEnvType;

@Keep
public class EnvAssetConfig {

    // 是否显示h5测试入口
    private boolean showTestPage;

    // 环境类型
    private EnumEnvType type;

    public EnvAssetConfig() {
    }

    public EnumEnvType getType() {
        return type;
    }

    /**
     * True only for RELEASE, and false while type is still null.
     */
    public boolean isRelease() {
        return type == EnumEnvType.RELEASE;
    }

    public boolean isShowTestPage() {
        return showTestPage;
    }

    public void setShowTestPage(boolean showTestPage) {
        this.showTestPage = showTestPage;
    }

    /**
     * Takes the type as a string and maps it with EnumEnvType.fromValue. An unrecognized string
     * throws IllegalArgumentException quoting that string, so this setter never leaves type null.
     */
    public void setType(String type) {
        this.type = EnumEnvType.fromValue(type);
        if (this.type == null) {
            throw new IllegalArgumentException(String.format("unknown env type: [%s]", type));
        }
    }

    @Override
    public String toString() {
        return "EnvAssetConfig{" +
                ", showTestPage=" + showTestPage +
                ", type=" + type +
                '}';
    }

    public EnvAssetConfig(boolean showTestPage, EnumEnvType type) {
        this.showTestPage = showTestPage;
        this.type = type;
    }

    /**
     * Always returns true, so EnvManager's validity check rejects only a null config.
     */
    public boolean isValid() {
        return true;
    }
}
