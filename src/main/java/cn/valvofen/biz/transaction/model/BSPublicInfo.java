/*
 * A bean for the public part of a bid: optional platform fields and CA info, plus an encrypted
 * secret and the symmetric algorithm that goes with it. The algorithm is stored as
 * EnumSymmetricEncryptAlgorithm but set from an int, which is mapped through fromValue.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.js.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.util.anno.Optional;

@Keep
public class BSPublicInfo {

    @Optional
    private String              platformId;

    @Optional
    private String              platformName;

    @Optional
    private CAInfo              enctyptCAInfo;

    private String              encryptedScret;

    private EnumSymmetricEncryptAlgorithm encryptionType;

    public BSPublicInfo() {
    }

    public String getEncryptedScret() {
        return encryptedScret;
    }

    public EnumSymmetricEncryptAlgorithm getEncryptionType() {
        return encryptionType;
    }

    public CAInfo getEnctyptCAInfo() {
        return enctyptCAInfo;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setEncryptedScret(String encryptedScret) {
        this.encryptedScret = encryptedScret;
    }

    /**
     * The getter returns the enum while this setter takes an int, so the two types differ;
     * whatever fromValue returns for the number is stored unchanged.
     */
    public void setEncryptionType(int encryptionType) {
        this.encryptionType = EnumSymmetricEncryptAlgorithm.fromValue(encryptionType);
    }

    public void setEnctyptCAInfo(CAInfo enctyptCAInfo) {
        this.enctyptCAInfo = enctyptCAInfo;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BSPublicInfo{");
        sb.append("platformId='").append(platformId).append('\'');
        sb.append(", platformName='").append(platformName).append('\'');
        sb.append(", enctyptCAInfo=").append(enctyptCAInfo);
        sb.append(", encryptedScret='").append(encryptedScret).append('\'');
        sb.append(", encryptionType=").append(encryptionType);
        sb.append('}');
        return sb.toString();
    }
}
