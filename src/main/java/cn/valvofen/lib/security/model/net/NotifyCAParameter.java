/*
 * Request model sent to notify the signing platform, pairing an order id with the certificates
 * issued for it. Each BSCertInfo holds a Base64 signing certificate, an optional encryption
 * certificate and key, and the algorithm type and length. The type is stored as an
 * EnumCertAlgorithm but read back as its int value.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

import java.util.List;

/**
 * 通知签章平台 - 请求
 */
@Keep
public class NotifyCAParameter {
    private String orderId;
    /**
     * Each entry describes one certificate, and the list is returned as stored.
     */
    private List<BSCertInfo> certInfos;

    public List<BSCertInfo> getCertInfos() {
        return certInfos;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCertInfos(List<BSCertInfo> certInfos) {
        this.certInfos = certInfos;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Uses string concatenation, so null fields print as the text null.
        return "CreateCAParameter{" +
                "orderId='" + orderId + '\'' +
                ", certInfos=" + certInfos +
                '}';
    }

    /**
     * 签名证书信息
     */
    @Keep
    public static class BSCertInfo {
        /**
         * BASE64编码的签名证书
         */
        private String signCert;
        /**
         * BASE64编码的加密证书
         */
        @Optional
        private String encCert;
        /**
         * BASE64编码的加密私钥
         */
        @Optional
        private String encPrivate;
        /**
         * 算法类型
         */
        private EnumCertAlgorithm algorithmType;
        /**
         * 算法长度
         */
        private Integer algorithmLength;

        /**
         * Boxed, so it reads null when no length has been set.
         */
        public Integer getAlgorithmLength() {
            return algorithmLength;
        }

        /**
         * Converts the stored enum to its int code through getValue. Calling this before
         * setAlgorithmType throws NullPointerException because algorithmType is still null.
         */
        public int getAlgorithmType() {
            return algorithmType.getValue();
        }

        public String getEncCert() {
            return encCert;
        }

        public String getEncPrivate() {
            return encPrivate;
        }

        public String getSignCert() {
            return signCert;
        }

        public void setAlgorithmLength(Integer algorithmLength) {
            this.algorithmLength = algorithmLength;
        }

        /**
         * Takes the enum while the getter returns an int, so a round trip through this pair
         * changes the type.
         */
        public void setAlgorithmType(EnumCertAlgorithm algorithmType) {
            this.algorithmType = algorithmType;
        }

        public void setEncCert(String encCert) {
            this.encCert = encCert;
        }

        public void setEncPrivate(String encPrivate) {
            this.encPrivate = encPrivate;
        }

        public void setSignCert(String signCert) {
            this.signCert = signCert;
        }

        @Override
        public String toString() {
            // Prints algorithmType through the enum's own toString, not as the int code the getter
            // returns.
            return "BSCertInfo{" +
                    "signCert='" + signCert + '\'' +
                    ", encCert='" + encCert + '\'' +
                    ", encPrivate='" + encPrivate + '\'' +
                    ", algorithmType=" + algorithmType +
                    ", algorithmLength=" + algorithmLength +
                    '}';
        }
    }
}
