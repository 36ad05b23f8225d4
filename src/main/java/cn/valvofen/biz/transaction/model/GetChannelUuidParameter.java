/*
 * Request body for obtaining a channel number: owner id, business id, channel type and signing
 * method, filled through either constructor or the setters.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * @description: 获取通道号的请求
 */
@Keep
public class GetChannelUuidParameter {

    /**
     * 签名加密
     */
    public static final int CHANNEL_TYPE_SIGN_ENCRYPT = 3;
    /**
     * 预解密
     */
    public static final int CHANNEL_TYPE_PRE_DECRYPT = 4;

    /**
     * 用户编号
     */
    private String companyId;

    /**
     * 业务标识，如标段编号
     */
    private String qrCode;

    /**
     * 通道类型，3：签名加密，4：预解密
     */
    private int channelType;

    /**
     * 签名方式
     */
    private EnumSignType signType;

    public GetChannelUuidParameter() {
    }

    /**
     * With the no-argument constructor this stays 0, which is neither CHANNEL_TYPE_SIGN_ENCRYPT
     * (3) nor CHANNEL_TYPE_PRE_DECRYPT (4), so it must be set explicitly.
     */
    public int getChannelType() {
        return channelType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getQrCode() {
        return qrCode;
    }

    /**
     * Exposes the enum as its integer code, so callers see a number: for example, CA gives 1, and
     * the result is null when no signing method is set.
     */
    public Integer getSignType() {
        return signType == null ? null : signType.getValue();
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSignType(EnumSignType signType) {
        this.signType = signType;
    }


    public GetChannelUuidParameter(String companyId, String qrCode, int channelType, EnumSignType signType) {
        this.companyId = companyId;
        this.qrCode = qrCode;
        this.channelType = channelType;
        this.signType = signType;
    }
}
