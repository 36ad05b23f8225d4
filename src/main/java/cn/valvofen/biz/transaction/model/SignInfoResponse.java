/*
 * Holds one reply from a signature-result query: a status code, a sign type, a digest and the
 * payload for either the CA or the PUHUA path. Callers read status against the three constants.
 * isValid checks the digest first, then the payload that matches getSignType, and hands off to
 * that payload's own isValid.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: SignInfoResponse
 * @Description: 签名信息查询结果
 */
@Keep
public class SignInfoResponse implements IJSModel {
  /**
   * status is a plain int, so an unset status reads 0, the same as this continue value.
   */
  public static final int STATUS_CONTINUE_POOLING = 0;
  public static final int STATUS_COMPLETE = 1;
  public static final int STATUS_ERROR = -1;
  /**签名结果查询接口的状态码*/
  private int status;
  /**签名结果查询接口返回的签名算法标识，未设置时按CA处理*/
  @Optional
  private EnumSignType signType;
  /**签名结果的摘要*/
  @Optional
  private String fileDigest;
  /**CA签名结果*/
  @Optional
  private BSSignInfo signInfo;
  /**普华签名结果*/
  @Optional
  private PuhuaSignatureInfo puhuaInfo;

  public String getFileDigest() {
    return fileDigest;
  }

  public PuhuaSignatureInfo getPuhuaInfo() {
    return puhuaInfo;
  }

  public BSSignInfo getSignInfo() {
    return signInfo;
  }

  /**
   * Writes CA into the field the first time it is read while null. So toString shows signType=null
   * before any getSignType call and CA after it.
   */
  public EnumSignType getSignType() {
    if (signType == null) {
      signType = EnumSignType.CA;
    }
    return signType;
  }

  public int getStatus() {
    return status;
  }

  /**
   * True when either payload is set, whatever the sign type, so it can be true while isValid fails
   * for a missing matching payload.
   */
  public boolean hasSignData() {
    return signInfo != null || puhuaInfo != null;
  }

  @Override
  public Coupon<Boolean, String> isValid() {
    if (StringUtils.isEmpty(fileDigest)) {
      return new Coupon<>(false, "fileDigest不能为空");
    }
    switch (getSignType()) {
      case CA:
        if (signInfo == null) {
          return new Coupon<>(false, "signInfo不能为空");
        }
        return signInfo.isValid();
      case PUHUA:
        if (puhuaInfo == null) {
          return new Coupon<>(false, "puhuaInfo不能为空");
        }
        return puhuaInfo.isValid();
    }
    // Reached for any sign type other than CA or PUHUA, in which case only fileDigest was checked.
    return new Coupon<>(true);
  }

  public void setFileDigest(String fileDigest) {
    this.fileDigest = fileDigest;
  }

  public void setPuhuaInfo(PuhuaSignatureInfo puhuaInfo) {
    this.puhuaInfo = puhuaInfo;
  }

  public void setSignInfo(BSSignInfo signInfo) {
    this.signInfo = signInfo;
  }

  public void setSignType(int signType) {
    this.signType = EnumSignType.fromValue(signType);
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "SignInfoResponse{" +
        "status=" + status +
        ", signType=" + signType +
        ", fileDigest='" + fileDigest + '\'' +
        ", signInfo=" + signInfo +
        ", puhuaInfo=" + puhuaInfo +
        '}';
  }
}
