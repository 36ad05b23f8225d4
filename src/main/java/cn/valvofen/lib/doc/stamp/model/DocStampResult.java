/*
 * Carries one stamped document back to the page, pairing a source file path with the URL of its
 * stamped file; a list of these travels through IDocStampCallback and is serialized by
 * DocStampJSMethod.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

/**
 * 电子签章结果
 */
@Keep
public class DocStampResult {
    /**
     * Both fields start null and are set without any checks.
     */
    private String signStampFileUrl;
    private String sourceFilePath;

    /**
     * @return 电子签章文件路径
     */
    public String getSignStampFileUrl() {
        return signStampFileUrl;
    }

    /**
     * @return 签署文件源路径
     */
    public String getSourceFilePath() {
        return sourceFilePath;
    }

    /**
     * @param signStampFileUrl 电子签章文件路径
     */
    public void setSignStampFileUrl(String signStampFileUrl) {
        this.signStampFileUrl = signStampFileUrl;
    }

    /**
     * @param sourceFilePath 签署文件源路径
     */
    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    @Override
    public String toString() {
        return "DocStampResult{" +
                "signStampFileUrl='" + signStampFileUrl + '\'' +
                ", sourceFilePath='" + sourceFilePath + '\'' +
                '}';
    }
}
