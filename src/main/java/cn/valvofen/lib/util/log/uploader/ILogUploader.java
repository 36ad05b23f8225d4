package cn.valvofen.lib.util.log.uploader;

import java.io.File;

/**
 * 日志上传器
 *
 */
public interface ILogUploader {
    /**
     * 当前环境是否允许上传日志
     */
    boolean canUpload();

    /**
     * 上传日志
     */
    void uploadLog(File logDir);
}
