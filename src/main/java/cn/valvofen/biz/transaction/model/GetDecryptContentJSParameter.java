/*
 * Request parameters for fetching content to decrypt, checked through the IJSModel isValid
 * contract, which returns a Coupon of verdict and message. companyId, qrCode and preDecrypt are
 * required; uuid may be absent, and isValid never looks at it.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * <pre>
 *     desc   : 获取解密内容请求
 * </pre>
 */
@Keep
public class GetDecryptContentJSParameter implements IJSModel {
    /**
     * 通道id，如果没有，这个字段可以不传
     */
    @Optional
    private String uuid;

    /**
     * 业主id
     */
    private String companyId;

    /**
     * 业务id（可以是标段id）
     */
    private String qrCode;

    /**
     * 是否预解密
     */
    private Boolean preDecrypt;

    public String getCompanyId() {
        return companyId;
    }
    public Boolean getPreDecrypt() {
        return preDecrypt;
    }
    public String getQrCode() {
        return qrCode;
    }

    /**
     * May be null; isValid passes without it.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Checks run in the order companyId, qrCode, preDecrypt and stop at the first failure, so an
     * object missing both companyId and preDecrypt reports only companyId. preDecrypt is a Boolean
     * so that an absent value, null, can be told apart from false, and false is accepted.
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }

        if (StringUtils.isEmpty(qrCode)) {
            return new Coupon<>(false, "qrCode不能为空");
        }

        if (preDecrypt == null) {
            return new Coupon<>(false, "preDecrypt不能为空");
        }

        return new Coupon<>(true);
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public void setPreDecrypt(Boolean preDecrypt) {
        this.preDecrypt = preDecrypt;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return new StringBuffer("GetDecryptContentJSParameter{")
                .append("uuid='").append(uuid).append('\'')
                .append(", companyId='").append(companyId).append('\'')
                .append(", qrCode='").append(qrCode).append('\'')
                .append(", preDecrypt=").append(preDecrypt)
                .append('}')
                .toString();
    }

}
