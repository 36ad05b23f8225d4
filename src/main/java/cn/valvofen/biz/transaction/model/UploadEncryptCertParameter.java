/*
 * Pairs a uuid with a CA user id for uploading encryption certificate data; both are stored as
 * given and neither is checked.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: UploadEncryptCertParameter
 * @Description: 上传加密相关的证书
 */
@Keep
public class UploadEncryptCertParameter {
  private String uuid;
  private String caUserId;

  /**
   * Leaves both fields null until the setters run.
   */
  public UploadEncryptCertParameter() {

  }

  public UploadEncryptCertParameter(String uuid, String caUserId) {
    this.uuid = uuid;
    this.caUserId = caUserId;
  }

  public String getCaUserId() {
    return caUserId;
  }

  public String getUuid() {
    return uuid;
  }

  public void setCaUserId(String caUserId) {
    this.caUserId = caUserId;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return "UploadEncryptCertParameter{" +
        "uuid='" + uuid + '\'' +
        ", caUserId='" + caUserId + '\'' +
        '}';
  }
}
