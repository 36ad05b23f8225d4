/*
 * Carries certificate data to upload for a uuid: an optional CA user id, optional SM2 and RSA
 * signing and encryption public keys, and optional stamps. It has no validation of its own, so any
 * mix of keys may be present or null.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

import java.util.List;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: UploadCertParameter
 * @Description: 上传证书相关
 */
@Keep
public class UploadCertParameter {
  private String uuid;
  @Optional
  private String caUserId;
  @Optional
  private String sm2SignPubKey;
  @Optional
  private String sm2EncryptPubKey;
  @Optional
  private String rsaSignPubKey;
  @Optional
  private String rsaEncryptPubKey;
  @Optional
  private List<BSStamp> stamps;

  /**
   * Leaves every field null, to be filled through the setters.
   */
  public UploadCertParameter() {

  }

  /**
   * Fills the uuid, the CA user id, both SM2 keys and the stamps. The RSA keys stay null unless
   * set afterwards through setRsaSignPubKey and setRsaEncryptPubKey.
   */
  public UploadCertParameter(String uuid, String caUserId, String sm2SignPubKey, String sm2EncryptPubKey, List<BSStamp> stamps) {
    this.uuid = uuid;
    this.caUserId = caUserId;
    this.sm2SignPubKey = sm2SignPubKey;
    this.sm2EncryptPubKey = sm2EncryptPubKey;
    // Keeps the caller's list reference, so later changes to that list show through getStamps.
    this.stamps = stamps;
  }


  public String getCaUserId() {
    return caUserId;
  }

  public String getRsaEncryptPubKey() {
    return rsaEncryptPubKey;
  }

  public String getRsaSignPubKey() {
    return rsaSignPubKey;
  }

  public String getSm2EncryptPubKey() {
    return sm2EncryptPubKey;
  }

  public String getSm2SignPubKey() {
    return sm2SignPubKey;
  }

  /**
   * Returns the stored list itself, so changes made through the result alter this object's stamps.
   */
  public List<BSStamp> getStamps() {
    return stamps;
  }

  public String getUuid() {
    return uuid;
  }

  public void setCaUserId(String caUserId) {
    this.caUserId = caUserId;
  }

  public void setRsaEncryptPubKey(String rsaEncryptPubKey) {
    this.rsaEncryptPubKey = rsaEncryptPubKey;
  }

  public void setRsaSignPubKey(String rsaSignPubKey) {
    this.rsaSignPubKey = rsaSignPubKey;
  }

  public void setSm2EncryptPubKey(String sm2EncryptPubKey) {
    this.sm2EncryptPubKey = sm2EncryptPubKey;
  }

  public void setSm2SignPubKey(String sm2SignPubKey) {
    this.sm2SignPubKey = sm2SignPubKey;
  }

  public void setStamps(List<BSStamp> stamps) {
    this.stamps = stamps;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("UploadCertParameter{");
    sb.append("uuid='").append(uuid).append('\'');
    sb.append(", caUserId='").append(caUserId).append('\'');
    sb.append(", sm2SignPubKey='").append(sm2SignPubKey).append('\'');
    sb.append(", sm2EncryptPubKey='").append(sm2EncryptPubKey).append('\'');
    sb.append(", rsaSignPubKey='").append(rsaSignPubKey).append('\'');
    sb.append(", rsaEncryptPubKey='").append(rsaEncryptPubKey).append('\'');
    sb.append(", stamps=").append(stamps);
    sb.append('}');
    return sb.toString();
  }
}
