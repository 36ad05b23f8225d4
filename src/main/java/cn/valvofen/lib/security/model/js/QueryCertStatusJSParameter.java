/*
 * Holds a certificate status query from the JS side: a certificate type and an algorithm that
 * apply to the whole request, plus a list of Data entries. Type and algorithm arrive as int codes
 * and are turned into enums by their setters. isValid checks the top-level fields first, then
 * walks the list and returns the first failing entry's own result. That message names the missing
 * field but not which entry lacked it.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumCertType;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

@Keep
public class QueryCertStatusJSParameter implements IJSModel {
    private EnumCertType  certType;         // 证书类型
    private EnumAlgorithm algorithm;        // 算法类型
    /**
     * The list itself must be non-null and non-empty, and each entry carries its own validation.
     */
    private List<Data>    datas;

    public EnumAlgorithm getAlgorithm() {
        return algorithm;
    }

    public EnumCertType getCertType() {
        return certType;
    }

    public List<Data> getDatas() {
        return datas;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        if (this.certType == null) {
            return new Coupon<>(false, "certType不能为空");
        }

        if (this.algorithm == null) {
            return new Coupon<>(false, "algorithm不能为空");
        }

        // A null list and an empty list are rejected with the same message.
        if (datas == null || datas.size() == 0) {
            return new Coupon<>(false, "datas不能为空");
        }

        // Entries are checked in list order and the loop stops at the first failure; with three
        // entries where the second lacks publicKey, the third is never checked.
        for (Data item : datas) {
            Coupon<Boolean, String> result = item.isValid();
            // getV1 is the pass flag, matching how each Coupon in these checks is built with the
            // boolean first.
            if (!result.getV1()) {
                return result;
            }
        }

        return new Coupon<>(true);
    }

    /**
     * If EnumAlgorithm.fromValue yields null for the code, algorithm stays null and isValid
     * reports it as empty.
     */
    public void setAlgorithm(int algorithm) {
        this.algorithm = EnumAlgorithm.fromValue(algorithm);
    }

    /**
     * If EnumCertType.fromValue yields null for the code, certType stays null and isValid reports
     * it as empty.
     */
    public void setCertType(int certType) {
        this.certType = EnumCertType.fromValue(certType);
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return new StringBuffer("QueryCertStatusJSParameter{")
            .append("certType=")
            .append(certType)
            .append(", algorithm=")
            .append(algorithm)
            .append(", datas=")
            .append(datas)
            .append('}')
            .toString();
    }

    /**
     * One element of datas; the outer isValid calls this class's isValid for each element.
     */
    @Keep
    public static class Data implements IJSModel {
        private String  caUserId;
        private String  publicKey;
        private String  shieldType;
        private Boolean cloudShield; // 是不是云盾证书

        public String getCaUserId() {
            return caUserId;
        }

        public Boolean getCloudShield() {
            return cloudShield;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getShieldType() {
            return shieldType;
        }

        @Override
        public Coupon<Boolean, String> isValid() {
            // Checks run in field order and return on the first one that fails.
            if (StringUtils.isEmpty(this.caUserId)) {
                return new Coupon<>(false, "caUserId不能为空");
            }

            if (StringUtils.isEmpty(this.publicKey)) {
                return new Coupon<>(false, "publicKey不能为空");
            }

            if (StringUtils.isEmpty(this.shieldType)) {
                return new Coupon<>(false, "shieldType不能为空");
            }

            // Only null is rejected; false is a valid value.
            if (this.cloudShield == null) {
                return new Coupon<>(false, "cloudShield不能为空");
            }

            return new Coupon<>(true);
        }

        public void setCaUserId(String caUserId) {
            this.caUserId = caUserId;
        }

        public void setCloudShield(Boolean cloudShield) {
            this.cloudShield = cloudShield;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setShieldType(String shieldType) {
            this.shieldType = shieldType;
        }

        @Override
        public String toString() {
            return new StringBuffer("Data{")
                .append("caUserId='")
                .append(caUserId)
                .append('\'')
                .append(", publicKey='")
                .append(publicKey)
                .append('\'')
                .append(", shieldType='")
                .append(shieldType)
                .append('\'')
                .append(", cloudShield=")
                .append(cloudShield)
                .append('}')
                .toString();
        }
    }
}
