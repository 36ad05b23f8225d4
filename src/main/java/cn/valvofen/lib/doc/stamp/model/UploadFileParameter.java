/*
 * Models the body of the upload-file request: one SignStampInfo per document, each combining
 * signing settings with that document's stamp rule, stamp data and source FileInfo. The fields
 * mirror DocStampJSParameter and DocStampFileInfo but use primitive ints, so a value never set
 * reads as 0 instead of null.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 上传文件接口参数
 */
@Keep
public class UploadFileParameter {
    /**
     * Null until setInfoList is called; neither this class nor SignStampInfo validates anything.
     */
    private List<SignStampInfo> infoList;


    /**
     * @return 签章文件集合
     */
    public List<SignStampInfo> getInfoList() {
        return infoList;
    }

    /**
     * @param infoList 签章文件集合
     */
    public void setInfoList(List<SignStampInfo> infoList) {
        this.infoList = infoList;
    }

    @Override
    public String toString() {
        return "UploadFileParameter{" +
                "infoList=" + infoList +
                '}';
    }

    /**
     * 签章基础信息
     */
    @Keep
    public static class SignStampInfo {
        /**
         * The first four fields match request-wide fields of DocStampJSParameter by name, and the
         * rest match DocStampFileInfo, with path, type and isPublic grouped into sourceFile.
         */
        private String signStampProvider;
        /**
         * Primitive ints: passing a null Integer to these setters throws NullPointerException on
         * unboxing, and a field never set holds 0, which is neither RSA (1) nor SM2 (2).
         */
        private int signAlgorithm;
        private int signProvider;
        /**
         * Codes match DocStampJSParameter.HASH_ALGORITHM_RAW (1) and HASH_ALGORITHM_SM3 (2);
         * signAlgorithm likewise matches SIGN_ALGORITHM_RSA (1) and SIGN_ALGORITHM_SM2 (2).
         */
        private int hashAlgorithm;
        private int stampRule;
        private String stampRuleInfo;
        private String stampData;
        /**
         * Holds the document's path, type and public flag, using the same FileInfo type that
         * GetSignFileResponse returns as sourceFile.
         */
        private FileInfo sourceFile;

        /**
         * @return 摘要算法(1-原文,2-SM3)
         */
        public int getHashAlgorithm() {
            return hashAlgorithm;
        }

        /**
         * @return 签名算法(1-RSA,2-SM2)
         */
        public int getSignAlgorithm() {
            return signAlgorithm;
        }

        /**
         * @return 密钥介质
         */
        public int getSignProvider() {
            return signProvider;
        }

        /**
         * @return 签章服务ID
         */
        public String getSignStampProvider() {
            return signStampProvider;
        }

        /**
         * @return 电子文件信息
         */
        public FileInfo getSourceFile() {
            return sourceFile;
        }

        /**
         * @return 电子印章信息
         */
        public String getStampData() {
            return stampData;
        }

        /**
         * @return 签章规则
         */
        public int getStampRule() {
            return stampRule;
        }

        /**
         * @return 签章规则信息
         */
        public String getStampRuleInfo() {
            return stampRuleInfo;
        }

        /**
         * @param hashAlgorithm 摘要算法(1-原文,2-SM3)
         */
        public void setHashAlgorithm(int hashAlgorithm) {
            this.hashAlgorithm = hashAlgorithm;
        }

        /**
         * @param signAlgorithm 签名算法(1-RSA,2-SM2)
         */
        public void setSignAlgorithm(int signAlgorithm) {
            this.signAlgorithm = signAlgorithm;
        }

        /**
         * @param signProvider 密钥介质
         */
        public void setSignProvider(int signProvider) {
            this.signProvider = signProvider;
        }

        /**
         * @param signStampProvider 签章服务ID
         */
        public void setSignStampProvider(String signStampProvider) {
            this.signStampProvider = signStampProvider;
        }

        /**
         * @param sourceFile 电子文件信息
         */
        public void setSourceFile(FileInfo sourceFile) {
            this.sourceFile = sourceFile;
        }

        /**
         * @param stampData 电子印章信息
         */
        public void setStampData(String stampData) {
            this.stampData = stampData;
        }

        /**
         * @param stampRule 签章规则
         */
        public void setStampRule(int stampRule) {
            this.stampRule = stampRule;
        }

        /**
         * @param stampRuleInfo 签章规则信息
         */
        public void setStampRuleInfo(String stampRuleInfo) {
            this.stampRuleInfo = stampRuleInfo;
        }

        @Override
        public String toString() {
            // Prints stampData and sourceFile in full along with the signing settings.
            return "SignStampInfo{" +
                    "signStampProvider='" + signStampProvider + '\'' +
                    ", signAlgorithm=" + signAlgorithm +
                    ", signProvider=" + signProvider +
                    ", hashAlgorithm=" + hashAlgorithm +
                    ", stampRule=" + stampRule +
                    ", stampRuleInfo='" + stampRuleInfo + '\'' +
                    ", stampData='" + stampData + '\'' +
                    ", sourceFile=" + sourceFile +
                    '}';
        }
    }
}
