/*
 * Wraps a signing outcome: a uuid plus a nested SignResult holding the file digest, an optional
 * encrypted digest and an error message. The four-argument constructor builds the nested object in
 * one step, and the two digest getters read through it.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: SignResultParameter
 * @Description: 签名结果
 */
@Keep
public class SignResultParameter {
  private String uuid;
  private SignResult signResult;

  /**
   * Leaves signResult null. getFileDigest and getEncryptedFileDigest dereference it, so
   * setSignResult must be called before either is used.
   */
  public SignResultParameter() {

  }

  /**
   * Builds a fresh SignResult from the three strings, so a digest and an error message can be
   * stored together; nothing checks that only one of them is set.
   */
  public SignResultParameter(String uuid, String fileDigest, String encryptedFileDigest, String errorMsg) {
    this.uuid = uuid;
    this.signResult = new SignResult(fileDigest, encryptedFileDigest, errorMsg);
  }

  public String getEncryptedFileDigest() {
    return signResult.getEncryptedFileDigest();
  }

  public String getFileDigest() {
    return signResult.getFileDigest();
  }

  public SignResult getSignResult() {
    return signResult;
  }

  public String getUuid() {
    return uuid;
  }

  public void setSignResult(SignResult signResult) {
    this.signResult = signResult;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return "SignResultParameter{" +
        "uuid='" + uuid + '\'' +
        ", signResult=" + signResult +
        '}';
  }

  @Keep
  public static class SignResult {
    private String fileDigest;
    @Optional
    private String encryptedFileDigest;
    private String errorMsg;

    public SignResult() {

    }

    public SignResult(String fileDigest, String encryptedFileDigest, String errorMsg) {
      this.fileDigest = fileDigest;
      this.encryptedFileDigest = encryptedFileDigest;
      this.errorMsg = errorMsg;
    }

    public String getEncryptedFileDigest() {
      return encryptedFileDigest;
    }

    public String getErrorMsg() {
      return errorMsg;
    }

    public String getFileDigest() {
      return fileDigest;
    }

    public void setEncryptedFileDigest(String encryptedFileDigest) {
      this.encryptedFileDigest = encryptedFileDigest;
    }

    public void setErrorMsg(String errorMsg) {
      this.errorMsg = errorMsg;
    }

    public void setFileDigest(String fileDigest) {
      this.fileDigest = fileDigest;
    }

    @Override
    public String toString() {
      final StringBuffer sb = new StringBuffer("SignResult{");
      sb.append("fileDigest='").append(fileDigest).append('\'');
      sb.append(", encryptedFileDigest='").append(encryptedFileDigest).append('\'');
      sb.append(", errorMsg='").append(errorMsg).append('\'');
      sb.append('}');
      return sb.toString();
    }
  }
}
