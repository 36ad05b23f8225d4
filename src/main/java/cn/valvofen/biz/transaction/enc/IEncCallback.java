package cn.valvofen.biz.transaction.enc;

/**
 * 加密回调
 */
public interface IEncCallback {

    /**
     * 加密完成
     *
     * @param code             code
     * @param platformHashCode 返回的平台hash
     */
    void onEncDataCompleted(int code, String platformHashCode);

    /**
     * 是否已经取消
     *
     * @return true 已取消 false 未取消
     */
    boolean isCanceled();

}
