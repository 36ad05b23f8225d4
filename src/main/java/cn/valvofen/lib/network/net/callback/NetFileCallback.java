package cn.valvofen.lib.network.net.callback;

import cn.valvofen.lib.network.net.core.NetCallback;

/**
 * 文件进度回调接口类
 */
public interface NetFileCallback extends NetCallback  {
    /**
     * 文件上传/下载的进度回调
     *
     * @param progress      当前进度
     * @param contentLength 总长度
     */
    void onProgess(long progress, long contentLength);
}
