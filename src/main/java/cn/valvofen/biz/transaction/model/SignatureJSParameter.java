/*
 * Collects the inputs for a signing request and validates them before use. isValid checks the
 * required fields in a fixed order, and asks for caUserId and pin only when a certificate upload
 * is requested together with signType 1. signatureContent and stamp are never checked. The Boolean
 * fields are boxed, so a value left unset stays null and can be reported as missing instead of
 * reading as false.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: SignatureJSParameter
 * @Description: 签名输入的参数
 */
@Keep
public class SignatureJSParameter implements IJSModel {
  /**签名设备的shieldId*/
  private String shieldId;
  /**企业id*/
  private String companyId;
  /**二维码信息*/
  private String qrCode;
  /**是否需要上传证书*/
  private Boolean needUploadCert;
  /**是否预先处理明文*/
  private Boolean pretreatmentPlaintext;
  /**证书口令，需要上传证书且signType为1时必填*/
  @Optional
  private String pin;
  /**ca用户id，需要上传证书且signType为1时必填*/
  @Optional
  private String caUserId;
  /**是否云盾*/
  private Boolean cloudShield;
  /**签名内容*/
  @Optional
  private String signatureContent;
  /**签名类型*/
  @Optional
  private int signType;
  /**盖章的印章*/
  @Optional
  private List<BSStamp> stamp;

  public String getCaUserId() {
    return caUserId;
  }

  public Boolean getCloudShield() {
    return cloudShield;
  }

  public String getCompanyId() {
    return companyId;
  }

  public String getPin() {
    return pin;
  }

  public String getQrCode() {
    return qrCode;
  }

  public String getShieldId() {
    return shieldId;
  }

  /**
   * signType is a primitive int, so an unset value reads 0, which never triggers the caUserId and
   * pin check.
   */
  public int getSignType() {
    return signType;
  }

  public String getSignatureContent() {
    return signatureContent;
  }

  public List<BSStamp> getStamp() {
    return stamp;
  }

  /**
   * Returns the boxed value; unboxing it before isValid has passed can throw when the field is
   * null.
   */
  public Boolean isNeedUploadCert() {
    return needUploadCert;
  }

  public Boolean isPretreatmentPlaintext() {
    return pretreatmentPlaintext;
  }

  /**
   * Stops at the first failure, checking shieldId, companyId, qrCode, needUploadCert,
   * pretreatmentPlaintext, then the conditional caUserId and pin, then cloudShield.
   */
  @Override
  public Coupon<Boolean, String> isValid() {
    if (StringUtils.isEmpty(shieldId)) {
      return new Coupon<>(false, "shieldId不能为空");
    }
    if (StringUtils.isEmpty(companyId)) {
      return new Coupon<>(false, "companyId不能为空");
    }
    if (StringUtils.isEmpty(qrCode)) {
      return new Coupon<>(false, "qrCode不能为空");
    }
    if (needUploadCert == null) {
      return new Coupon<>(false, "needUploadCert不能为空");
    }
    if (pretreatmentPlaintext == null) {
      return new Coupon<>(false, "pretreatmentPlaintext不能为空");
    }

    // needUploadCert is unboxed here only after the null check above, so it cannot throw here.
    // Example: needUploadCert true with signType 1 and an empty caUserId fails with the caUserId
    // message, while the same values with signType 2 skip both checks.
    if (needUploadCert && signType == 1) {
      if (StringUtils.isEmpty(caUserId)) {
        return new Coupon<>(false, "caUserId不能为空");
      }
      if (StringUtils.isEmpty(pin)) {
        return new Coupon<>(false ,"pin不能为空");
      }
    }
    // cloudShield is checked last, so a request missing both caUserId and cloudShield reports only
    // caUserId.
    if (cloudShield == null) {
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

  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public void setNeedUploadCert(Boolean needUploadCert) {
    this.needUploadCert = needUploadCert;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public void setPretreatmentPlaintext(Boolean pretreatmentPlaintext) {
    this.pretreatmentPlaintext = pretreatmentPlaintext;
  }

  public void setQrCode(String qrCode) {
    this.qrCode = qrCode;
  }

  public void setShieldId(String shieldId) {
    this.shieldId = shieldId;
  }

  public void setSignType(int signType) {
    this.signType = signType;
  }

  public void setSignatureContent(String signatureContent) {
    this.signatureContent = signatureContent;
  }

  public void setStamp(List<BSStamp> stamp) {
    this.stamp = stamp;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("SignatureJSParameter{");
    sb.append("shieldId='").append(shieldId).append('\'');
    sb.append(", companyId='").append(companyId).append('\'');
    sb.append(", qrCode='").append(qrCode).append('\'');
    sb.append(", needUploadCert=").append(needUploadCert);
    sb.append(", pretreatmentPlaintext=").append(pretreatmentPlaintext);
    sb.append(", cloudShield=").append(cloudShield);
    sb.append(", pin='").append(pin).append('\'');
    sb.append(", caUserId='").append(caUserId).append('\'');
    sb.append(", signatureContent='").append(signatureContent).append('\'');
    sb.append(", signType=").append(signType);
    sb.append(", stamp=").append(stamp);
    sb.append('}');
    return sb.toString();
  }
}
