/*
 * Models the reply of the signed-file request as a list of SignStampFile entries, each pairing the
 * source FileInfo (path, type, public flag) with the URL of the stamped file. It holds the same
 * pairing that DocStampResult returns to the page, but with the full source file record instead of
 * just its path.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 获取签章文件返回接口Model
 */
@Keep
public class GetSignFileResponse {

    /**
     * Null until set; no entry is validated here.
     */
    private List<SignStampFile> fileList;

    /**
     * @return 签章文件集合
     */
    public List<SignStampFile> getFileList() {
        return fileList;
    }

    /**
     * @param fileList 签章文件集合
     */
    public void setFileList(List<SignStampFile> fileList) {
        this.fileList = fileList;
    }

    @Override
    public String toString() {
        return "GetSignFileParameter{" +
                "fileList=" + fileList +
                '}';
    }

    /**
     * 签章文件
     */
    @Keep
    public static class SignStampFile {
        /**
         * FileInfo carries path, type and isPublic like DocStampFileInfo, but type and isPublic
         * are primitives, so unset values read as 0 and false.
         */
        private FileInfo sourceFile;
        private String signStampFileUrl;

        /**
         * @return 签章文件路径
         */
        public String getSignStampFileUrl() {
            return signStampFileUrl;
        }

        /**
         * @return 源文件信息
         */
        public FileInfo getSourceFile() {
            return sourceFile;
        }

        /**
         * @param signStampFileUrl 签章文件路径
         */
        public void setSignStampFileUrl(String signStampFileUrl) {
            this.signStampFileUrl = signStampFileUrl;
        }

        /**
         * @param sourceFile 源文件信息
         */
        public void setSourceFile(FileInfo sourceFile) {
            this.sourceFile = sourceFile;
        }

        @Override
        public String toString() {
            return "SignStampFile2{" +
                    "sourceFile=" + sourceFile +
                    ", signStampFileUrl='" + signStampFileUrl + '\'' +
                    '}';
        }
    }
}
