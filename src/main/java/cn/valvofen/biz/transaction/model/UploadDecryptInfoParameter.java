/*
 * Pairs a uuid with the list of decryption entries to upload, with no checks on either.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: UploadDecryptInfoParameter
 * @Description: 上传解密信息
 */
@Keep
public class UploadDecryptInfoParameter {
  /**uuid*/
  private String uuid;
  /**解密信息*/
  private List<DecryptInfo> decryptInfos;

  public UploadDecryptInfoParameter() {

  }

  /**
   * Stores the list reference as given, so entries added or removed through the caller's list show
   * up here, and a null list stays null.
   */
  public UploadDecryptInfoParameter(String uuid, List<DecryptInfo> decryptInfos) {
    this.uuid = uuid;
    this.decryptInfos = decryptInfos;
  }

  public List<DecryptInfo> getDecryptInfos() {
    return decryptInfos;
  }

  public String getUuid() {
    return uuid;
  }

  public void setDecryptInfos(List<DecryptInfo> decryptInfos) {
    this.decryptInfos = decryptInfos;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return "UploadDecryptInfoParameter{" +
        "uuid='" + uuid + '\'' +
        ", decryptInfos=" + decryptInfos +
        '}';
  }
}
