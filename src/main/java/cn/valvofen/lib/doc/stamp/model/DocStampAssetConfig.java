/*
 * Holds the four endpoint URLs the stamping flow needs and reports whether all of them are set.
 * Each field starts as an empty string, so a field that is never set stays non-null yet still
 * fails isValid.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * 文档签章接口配置
 */
@Keep
public class DocStampAssetConfig {

    /**
     * Empty defaults rather than null mean the getters return null only if a setter was passed
     * null.
     */
    private String uploadFileUrl = "";
    private String getFileHashUrl = "";
    private String uploadSignValueUrl = "";
    private String getSignFileUrl = "";

    /**
     * @return 获取文件哈希接口
     */
    public String getGetFileHashUrl() {
        return getFileHashUrl;
    }

    /**
     * @return 获取签章文件接口
     */
    public String getGetSignFileUrl() {
        return getSignFileUrl;
    }

    /**
     * @return 上传文件接口
     */
    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    /**
     * @return 上传签名结果接口
     */
    public String getUploadSignValueUrl() {
        return uploadSignValueUrl;
    }

    /**
     * 是否合法
     *
     * @return true-合法 false-不合法
     */
    public boolean isValid() {
        // Checks run in a fixed order and stop at the first empty URL; the result does not say
        // which one failed, e.g. a config with both getFileHashUrl and getSignFileUrl empty gives
        // just false.
        if (StringUtils.isEmpty(uploadFileUrl)) {
            return false;
        } else if (StringUtils.isEmpty(getFileHashUrl)) {
            return false;
        } else if (StringUtils.isEmpty(uploadSignValueUrl)) {
            return false;
        } else if (StringUtils.isEmpty(getSignFileUrl)) {
            return false;
        }
        return true;
    }

    /**
     * @param getFileHashUrl 获取文件哈希接口
     */
    public void setGetFileHashUrl(String getFileHashUrl) {
        this.getFileHashUrl = getFileHashUrl;
    }

    /**
     * @param getSignFileUrl 获取签章文件接口
     */
    public void setGetSignFileUrl(String getSignFileUrl) {
        this.getSignFileUrl = getSignFileUrl;
    }

    /**
     * @param uploadFileUrl 上传文件接口
     */
    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }

    /**
     * @param uploadSignValueUrl 上传签名结果接口
     */
    public void setUploadSignValueUrl(String uploadSignValueUrl) {
        this.uploadSignValueUrl = uploadSignValueUrl;
    }

    @Override
    public String toString() {
        // Includes all four URLs, so a logged config shows which ones are empty.
        return "DocStampAssetConfig{" +
                "uploadFileUrl='" + uploadFileUrl + '\'' +
                ", getFileHashUrl='" + getFileHashUrl + '\'' +
                ", uploadSignValueUrl='" + uploadSignValueUrl + '\'' +
                ", getSignFileUrl='" + getSignFileUrl + '\'' +
                '}';
    }
}
