package cn.valvofen.lib.pdf.core;

/**
 * @Description: 本地签署回调
 */
public interface DirectHandwrittenSignDelegate {
    /**
     * 本地签署流程已经完成(不管成功失败)，回调到当前接口
     *
     * @param isSuccess 本次签章操作是否成功
     * @param hash 文件签署后的hash值
     * @param savePdfPath 文件本地保存的路径
     */
    void onDirectHandwrittenSignComplete(boolean isSuccess, String hash, String savePdfPath);
}
