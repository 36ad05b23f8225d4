/*
 * Holds status-bar flags for visibility, immersive mode and text color inversion, and deepCopy
 * returns an independent instance.
 */
package cn.valvofen.lib.widget.navigationbar.model;

import androidx.annotation.Keep;

/**
 * status-bar组件的全部样式
 */
@Keep
public class StatusbarStyle {

    /**
     * 是否显示状态栏
     */
    private boolean visiable;

    /**
     * android 是否沉浸式
     */
    private boolean immersive;

    /**
     *  android 是否使用状态栏文字反色
     */
    private boolean effective = true;


    /**
     * All three fields are primitives, so a field-by-field copy fully separates the two instances.
     * The copy keeps effective as the source has it, not the default true it starts with.
     */
    public StatusbarStyle deepCopy(){
        StatusbarStyle newOne = new StatusbarStyle();

        newOne.visiable = this.visiable;
        newOne.immersive = this.immersive;
        newOne.effective = this.effective;
        return newOne;
    }

    /**
     * Starts true, unlike the other two flags, so a default instance or JSON omitting this key
     * reads true.
     */
    public boolean isEffective() {
        return effective;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("StatusbarStyle{");
        sb.append("visiable=").append(visiable);
        sb.append(", immersive=").append(immersive);
        sb.append(", effective=").append(effective);
        sb.append('}');
        return sb.toString();
    }
}
