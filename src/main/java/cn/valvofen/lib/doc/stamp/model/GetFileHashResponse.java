/*
 * Models the reply of the file-hash request: a status saying whether to keep polling and a list of
 * per-file hashes. status takes the values CONTINUE_POOLING (0) or STOP_POOLING (1), and each
 * FileHashInfo pairs a file's subUUID with its hash.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 获取文件HASH值接口返回
 */
@Keep
public class GetFileHashResponse {

    /**
     * 继续轮询
     */
    public final static int CONTINUE_POOLING = 0;

    /**
     * 停止轮询
     */
    public final static int STOP_POOLING = 1;

    /**
     * Boxed, so an unset status stays null rather than defaulting to 0, which would equal
     * CONTINUE_POOLING.
     */
    private Integer status;
    /**
     * Stays null until set; nothing in this class validates it.
     */
    private List<FileHashInfo> fileHashList;

    /**
     * @return 文件HASH集合
     */
    public List<FileHashInfo> getFileHashList() {
        return fileHashList;
    }

    /**
     * @return 是否结束轮询 0-继续轮询 1-结束轮询
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param fileHashList 文件HASH集合
     */
    public void setFileHashList(List<FileHashInfo> fileHashList) {
        this.fileHashList = fileHashList;
    }

    /**
     * @param status 是否结束轮询
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GetFileHashResponse{" +
                "status=" + status +
                ", fileHashList=" + fileHashList +
                '}';
    }

    /**
     * 文件哈希信息
     */
    @Keep
    public static class FileHashInfo {

        /**
         * Plain value pair with no validation; either field may be null.
         */
        private String subUUID;
        private String fileHash;

        /**
         * @return 文件哈希
         */
        public String getFileHash() {
            return fileHash;
        }

        /**
         * @return 文件唯一码
         */
        public String getSubUUID() {
            return subUUID;
        }

        /**
         * @param fileHash 文件哈希
         */
        public void setFileHash(String fileHash) {
            this.fileHash = fileHash;
        }

        /**
         * @param subUUID 文件唯一码
         */
        public void setSubUUID(String subUUID) {
            this.subUUID = subUUID;
        }

        @Override
        public String toString() {
            return "FileHashInfo{" +
                    "subUUID='" + subUUID + '\'' +
                    ", fileHash='" + fileHash + '\'' +
                    '}';
        }
    }
}
