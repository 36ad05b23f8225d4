/*
 * Native payment request built by SybPayJSInterface for the payment channels. payType selects the
 * channel, wechatMiniProgramId and wechatPayPath feed WechatPayImpl, and aliSchemeUrl feeds
 * AliPayImpl. @Keep keeps the class and its members through code shrinking.
 */
package cn.valvofen.syb.pay.model;

import androidx.annotation.Keep;

@Keep
public class SybPayInfo {

  private Integer payType;

  private String wechatMiniProgramId;

  /**
   * Holds the path after Base64 decoding, unlike the field of the same name in SybPayJSParameter.
   */
  private String wechatPayPath;

  /**
   * Already decoded, and opened by AliPayImpl as the intent's data URI.
   */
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
