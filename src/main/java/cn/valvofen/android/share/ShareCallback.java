package cn.valvofen.android.share;

/**
 * 描述：分享回调
 */

public interface ShareCallback {

    /**
     * 分享结束回调
     *
     * @param successful 是否成功
     * @param desc       描述信息
     */
    void onShareCompleted(boolean successful, String desc);
}
