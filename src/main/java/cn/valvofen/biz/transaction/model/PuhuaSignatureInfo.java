/*
 * Holds a signature configuration made of a system code, a unique identifier, sign info and an
 * optional version. isValid checks that the three required strings are present before use.
 * SignInfoResponse.isValid hands off to this check when its sign type is PUHUA.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: PuhuaSignatureInfo
 * @Description: 普华签名配置
 */
@Keep
public class PuhuaSignatureInfo implements IJSModel {
  /**签名的系统编码*/
  private String sysCode;
  /**唯一表示符*/
  private String uniqueIdentifier;
  /**签名信息*/
  private String signInfo;
  /**签名版本*/
  @Optional
  private String version;

  public String getSignInfo() {
    return signInfo;
  }

  public String getSysCode() {
    return sysCode;
  }

  public String getUniqueIdentifier() {
    return uniqueIdentifier;
  }

  public String getVersion() {
    return version;
  }

  /**
   * Checks sysCode, then uniqueIdentifier, then signInfo, and returns on the first one
   * StringUtils.isEmpty rejects. So when both sysCode and signInfo are missing, only the sysCode
   * message comes back.
   */
  @Override
  public Coupon<Boolean, String> isValid() {
    if (StringUtils.isEmpty(sysCode)) {
      return new Coupon<>(false, "sysCode不能为空");
    }
    if (StringUtils.isEmpty(uniqueIdentifier)) {
      return new Coupon<>(false, "uniqueIdentifier不能为空");
    }
    if (StringUtils.isEmpty(signInfo)) {
      return new Coupon<>(false, "signInfo不能为空");
    }
    // version is never checked, so a null version still passes.
    return new Coupon<>(true);
  }

  public void setSignInfo(String signInfo) {
    this.signInfo = signInfo;
  }

  public void setSysCode(String sysCode) {
    this.sysCode = sysCode;
  }

  public void setUniqueIdentifier(String uniqueIdentifier) {
    this.uniqueIdentifier = uniqueIdentifier;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("PuhuaSignatureInfo{");
    sb.append("sysCode='").append(sysCode).append('\'');
    sb.append(", uniqueIdentifier='").append(uniqueIdentifier).append('\'');
    sb.append(", signInfo='").append(signInfo).append('\'');
    sb.append(", version='").append(version).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
