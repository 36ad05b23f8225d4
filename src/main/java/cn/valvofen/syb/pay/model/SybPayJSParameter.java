/*
 * JSON payload from the page's sybPay call, which JsonUtil parses into this bean. The bean is
 * checked through isValid before a SybPayInfo is built from it. @Keep keeps the class and its
 * members through code shrinking.
 */
package cn.valvofen.syb.pay.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class SybPayJSParameter implements IJSModel {

  private Integer payType;
  private String wechatMiniProgramId;
  /**
   * Arrives Base64-encoded; SybPayInfo receives it only after SybPayJSInterface decodes it, and
   * the same holds for aliSchemeUrl.
   */
  private String wechatPayPath;

  private String aliSchemeUrl;

  private String businessOrderId;

  public String getAliSchemeUrl() {
    return aliSchemeUrl;
  }

  public String getBusinessOrderId() {
    return businessOrderId;
  }

  public Integer getPayType() {
    return payType;
  }

  public String getWechatMiniProgramId() {
    return wechatMiniProgramId;
  }

  public String getWechatPayPath() {
    return wechatPayPath;
  }

  @Override
  public Coupon<Boolean, String> isValid() {
    if (StringUtils.isEmpty(businessOrderId)) {
      return new Coupon<>(false, "orderId不能为空");
    }
    if (payType == null) {
      return new Coupon<>(false, "payType不能为空");
    }
    return new Coupon<>(true);
  }

  public void setAliSchemeUrl(String aliSchemeUrl) {
    this.aliSchemeUrl = aliSchemeUrl;
  }

  public void setBusinessOrderId(String businessOrderId) {
    this.businessOrderId = businessOrderId;
  }

  public void setPayType(Integer payType) {
    this.payType = payType;
  }

  public void setWechatMiniProgramId(String wechatMiniProgramId) {
    this.wechatMiniProgramId = wechatMiniProgramId;
  }

  public void setWechatPayPath(String wechatPayPath) {
    this.wechatPayPath = wechatPayPath;
  }
}
