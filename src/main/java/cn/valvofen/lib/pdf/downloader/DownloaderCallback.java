package cn.valvofen.lib.pdf.downloader;

import java.io.File;

/**
 * 下载回调监听事件
 */
public interface DownloaderCallback {

    /**
     * 下载PDF文件完成回调
     *
     * @param isSuccess 是否成功
     * @param url       请求地址
     * @param file      目标文件
     * @param errorMsg  错误消息
     */
    void onDownloadFileCompleted(boolean isSuccess, String url, File file, String errorMsg);

}
