package cn.valvofen.lib.network.net.entity;

/**
 * 网络请求的数据操作类型
 */
public enum NetRequestModel {
    /**
     * 字符串类型
     */
    String,
    /**
     * 文件上传类型
     */
    UploadFile ,
    /**
     * 文件下载类型
     */
    DownloadFile;
}
