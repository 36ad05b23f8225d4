/*
 * Closes a layer dialog, with a flag allowing state loss.
 */
package cn.valvofen.lib.widget.layer;

public interface LayerDialogCallback {

    /**
     * 关闭弹窗
     */
    public void dismissAllowingStateLoss(boolean allowingStateLoss);

}
