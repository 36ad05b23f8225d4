/*
 * Models the stamping request the page sends as JSON and validates it before any work starts.
 * isValid walks the request-wide fields, then each DocStampFileInfo in list order, then the
 * certificate, public key and cloud-shield fields, and stops at the first problem with a message
 * naming that field. The nested DocStampFileInfo describes one document to stamp and validates
 * itself the same way. The int constants give the codes for the signing and digest algorithms.
 */
package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

/**
 * 文档签章参数
 */
@Keep
public class DocStampJSParameter implements IJSModel {

    /**
     * 签名算法: RSA
     */
    public static final int SIGN_ALGORITHM_RSA = 1;

    /**
     * 签名算法: SM2
     */
    public static final int SIGN_ALGORITHM_SM2 = 2;

    /**
     * 摘要算法: 原文
     */
    public static final int HASH_ALGORITHM_RAW = 1;

    /**
     * 摘要算法: SM3
     */
    public static final int HASH_ALGORITHM_SM3 = 2;

    /**
     * Request-wide settings shared by every file in fileInfos; each one is required by isValid.
     */
    private String signStampProvider;
    /**
     * Numbers and flags are boxed so that a value never supplied stays null and isValid can tell
     * it apart from 0 or false.
     */
    private Integer signProvider;
    private String caCompanyId;
    private String caUserId;
    private String pin;
    /**
     * Only null is rejected for signAlgorithm and hashAlgorithm; any integer passes isValid,
     * including codes other than the constants above.
     */
    private Integer signAlgorithm;
    private Integer hashAlgorithm;
    /**
     * Must hold at least one entry, and every entry must pass its own isValid.
     */
    private List<DocStampFileInfo> fileInfos;
    private String signCert;

    /**
     * signCert and signPublicKey are required whether or not cloudShield is true.
     */
    private String signPublicKey;

    /**
     * When cloudShield is true, signCAKeyLabel and signLicToken become required; when it is false
     * they are not checked and may be null.
     */
    private Boolean cloudShield;
    private String signCAKeyLabel;
    private String signLicToken;

    /**
     * @return 公司ID
     */
    public String getCaCompanyId() {
        return caCompanyId;
    }

    /**
     * @return 用户ID
     */
    public String getCaUserId() {
        return caUserId;
    }

    /**
     * @return 是否云盾
     */
    public Boolean getCloudShield() {
        return cloudShield;
    }

    /**
     * @return 文件列表
     */
    public List<DocStampFileInfo> getFileInfos() {
        return fileInfos;
    }

    /**
     * @return 摘要算法
     */
    public Integer getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * @return PIN码
     */
    public String getPin() {
        return pin;
    }

    /**
     * @return 签名算法
     */
    public Integer getSignAlgorithm() {
        return signAlgorithm;
    }

    /**
     * @return CA密钥标签
     */
    public String getSignCAKeyLabel() {
        return signCAKeyLabel;
    }

    /**
     * @return 签名证书
     */
    public String getSignCert() {
        return signCert;
    }

    /**
     * @return 云盾授权码
     */
    public String getSignLicToken() {
        return signLicToken;
    }

    /**
     * @return 密钥介质
     */
    public Integer getSignProvider() {
        return signProvider;
    }

    /**
     * @return 公钥
     */
    public String getSignPublicKey() {
        return signPublicKey;
    }

    /**
     * @return 签章服务ID
     */
    public String getSignStampProvider() {
        return signStampProvider;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Returns (false, reason) for the first failing check, or a single-argument Coupon when
        // everything passes; callers read getV1 for the flag and getV2 for the reason, as
        // DocStampJSInterface does.
        if (StringUtils.isEmpty(signStampProvider)) {
            return new Coupon<>(false, "signStampProvider不能为空");
        } else if (signProvider == null) {
            return new Coupon<>(false, "signProvider不能为空");
        } else if (StringUtils.isEmpty(caCompanyId)) {
            return new Coupon<>(false, "caCompanyId不能为空");
        } else if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        } else if (StringUtils.isEmpty(pin)) {
            return new Coupon<>(false, "pin不能为空");
        } else if (signAlgorithm == null) {
            return new Coupon<>(false, "signAlgorithm不能为空");
        } else if (hashAlgorithm == null) {
            return new Coupon<>(false, "hashAlgorithm不能为空");
        } else if (CollectionsUtil.isEmpty(fileInfos)) {
            return new Coupon<>(false, "fileInfos不能为空");
        }

        // A file's own reason is passed up unchanged and does not say which file failed: if the
        // second of three files lacks a path, the result is (false, path不能为空) and the third file
        // is not checked.
        for (DocStampFileInfo docStampFileInfo : fileInfos) {
            Coupon<Boolean, String> result = docStampFileInfo.isValid();
            if (!result.getV1()) {
                return new Coupon<>(false, result.getV2());
            }
        }

        // Reached only when every file is valid, so a request with a bad file and a missing
        // signCert reports the file problem first.
        if (StringUtils.isEmpty(signCert)) {
            return new Coupon<>(false, "signCert不能为空");
        } else if (StringUtils.isEmpty(signPublicKey)) {
            return new Coupon<>(false, "signPublicKey不能为空");
        } else if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        } else {
            // cloudShield was null-checked just above, so unboxing it here cannot throw.
            if (cloudShield) {
                if (StringUtils.isEmpty(signCAKeyLabel)) {
                    return new Coupon<>(false, "signCAKeyLabel不能为空");
                } else if (StringUtils.isEmpty(signLicToken)) {
                    return new Coupon<>(false, "signLicToken不能为空");
                }
            }
        }

        return new Coupon<>(true);
    }

    /**
     * @param caCompanyId 公司ID
     */
    public void setCaCompanyId(String caCompanyId) {
        this.caCompanyId = caCompanyId;
    }

    /**
     * @param caUserId 用户ID
     */
    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }

    /**
     * @param cloudShield 是否云盾
     */
    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    /**
     * @param fileInfos 文件集合
     */
    public void setFileInfos(List<DocStampFileInfo> fileInfos) {
        // Stores the list reference as given; isValid later iterates this same list.
        this.fileInfos = fileInfos;
    }

    /**
     * @param hashAlgorithm 摘要算法
     */
    public void setHashAlgorithm(Integer hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * @param pin PIN码
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * @param signAlgorithm 签名算法
     */
    public void setSignAlgorithm(Integer signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    /**
     * @param signCAKeyLabel CA密钥标签
     */
    public void setSignCAKeyLabel(String signCAKeyLabel) {
        this.signCAKeyLabel = signCAKeyLabel;
    }

    /**
     * @param signCert 签名证书
     */
    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    /**
     * @param signLicToken 云盾授权码
     */
    public void setSignLicToken(String signLicToken) {
        this.signLicToken = signLicToken;
    }

    /**
     * @param signProvider 密钥介质
     */
    public void setSignProvider(Integer signProvider) {
        this.signProvider = signProvider;
    }

    /**
     * @param signPublicKey 公钥
     */
    public void setSignPublicKey(String signPublicKey) {
        this.signPublicKey = signPublicKey;
    }

    /**
     * @param signStampProvider 签章服务ID
     */
    public void setSignStampProvider(String signStampProvider) {
        this.signStampProvider = signStampProvider;
    }

    @Override
    public String toString() {
        // Lists every field, with fileInfos printed through the list's toString and so through
        // each DocStampFileInfo's toString.
        return "DocStampJSParameter{" +
                "signStampProvider='" + signStampProvider + '\'' +
                ", signProvider=" + signProvider +
                ", caCompanyId='" + caCompanyId + '\'' +
                ", caUserId='" + caUserId + '\'' +
                ", pin='" + pin + '\'' +
                ", signAlgorithm=" + signAlgorithm +
                ", hashAlgorithm=" + hashAlgorithm +
                ", fileInfos=" + fileInfos +
                ", signCert='" + signCert + '\'' +
                ", signPublicKey='" + signPublicKey + '\'' +
                ", cloudShield=" + cloudShield +
                ", signCAKeyLabel='" + signCAKeyLabel + '\'' +
                ", signLicToken='" + signLicToken + '\'' +
                '}';
    }

    /**
     * 文档Model
     */
    @Keep
    public static class DocStampFileInfo implements IJSModel {
        /**
         * All six fields are required by isValid; the boxed types let an omitted value stay null
         * so it can be reported.
         */
        private Integer stampRule;
        private String stampRuleInfo;
        private String stampData;
        private String path;
        private Integer type;
        private Boolean isPublic;

        /**
         * @return 源文件路径
         */
        public String getPath() {
            return path;
        }

        /**
         * @return 是否公开
         */
        public Boolean getPublic() {
            return isPublic;
        }

        /**
         * @return 签章图
         */
        public String getStampData() {
            return stampData;
        }

        /**
         * @return 签章规则
         */
        public Integer getStampRule() {
            return stampRule;
        }

        /**
         * @return 签章规则信息
         */
        public String getStampRuleInfo() {
            return stampRuleInfo;
        }

        /**
         * @return 签章文件类型
         */
        public Integer getType() {
            return type;
        }

        @Override
        public Coupon<Boolean, String> isValid() {
            // Checks follow field order and stop at the first gap, e.g. a file missing both
            // stampRule and path reports only stampRule不能为空.
            if (stampRule == null) {
                return new Coupon<>(false, "stampRule不能为空");
            } else if (StringUtils.isEmpty(stampRuleInfo)) {
                return new Coupon<>(false, "stampRuleInfo不能为空");
            } else if (StringUtils.isEmpty(stampData)) {
                return new Coupon<>(false, "stampData不能为空");
            } else if (StringUtils.isEmpty(path)) {
                return new Coupon<>(false, "path不能为空");
            } else if (type == null) {
                return new Coupon<>(false, "type不能为空");
            } else if (isPublic == null) {
                return new Coupon<>(false, "isPublic不能为空");
            }
            // Reached only when all six fields are present; values such as the stampRule or type
            // codes are not range-checked.
            return new Coupon<>(true);
        }

        /**
         * @param path 源文件路径
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * @param aPublic 是否公开
         */
        public void setPublic(Boolean aPublic) {
            isPublic = aPublic;
        }

        /**
         * @param stampData 签章图
         */
        public void setStampData(String stampData) {
            this.stampData = stampData;
        }

        /**
         * @param stampRule 签章规则
         */
        public void setStampRule(Integer stampRule) {
            this.stampRule = stampRule;
        }

        /**
         * @param stampRuleInfo 签章规则信息
         */
        public void setStampRuleInfo(String stampRuleInfo) {
            this.stampRuleInfo = stampRuleInfo;
        }

        /**
         * @param type 签章文件类型
         */
        public void setType(Integer type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "DocStampFileInfo{" +
                    "stampRule=" + stampRule +
                    ", stampRuleInfo='" + stampRuleInfo + '\'' +
                    ", stampData='" + stampData + '\'' +
                    ", path='" + path + '\'' +
                    ", type=" + type +
                    ", isPublic=" + isPublic +
                    '}';
        }
    }


}
