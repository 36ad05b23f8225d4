/*
 * Describes a coloured overlay layer: an RGB string, an alpha value and whether tapping the mask
 * dismisses it. Setters fill the fields, and isValid reports whether an rgb value is present.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * H5显示颜色图层参数.
 *
 */
@Keep
public class ShowLayerJSParameter {

    /**
     * 透明度，范围0 ~ 1.
     */
    private float alpha;

    /**
     * 可否点击遮罩消失.
     */
    private boolean cancelable;

    /**
     * RGB字符串，eg：FF00FF.
     */
    private String rgb;

    public float getAlpha() {
        return alpha;
    }

    public String getRgb() {
        return rgb;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Only rgb is required. alpha and cancelable are primitives that default to 0 and false when
     * never set, so a missing value cannot be told apart from a set one, and neither is checked.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(rgb);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("ShowLayerJSParameter{");
        sb.append("rgb='").append(rgb).append('\'');
        sb.append(", alpha=").append(alpha);
        sb.append(", cancelable=").append(cancelable);
        sb.append('}');
        return sb.toString();
    }
}
