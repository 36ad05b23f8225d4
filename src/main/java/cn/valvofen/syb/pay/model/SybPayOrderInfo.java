/*
 * Bean pairing a business order id with an integer order status, kept through code shrinking by
 * @Keep.
 */
package cn.valvofen.syb.pay.model;

import androidx.annotation.Keep;

@Keep
public class SybPayOrderInfo {

  private String businessOrderId;
  private Integer orderStatus;

  public String getBusinessOrderId() {
    return businessOrderId;
  }

  public Integer getOrderStatus() {
    return orderStatus;
  }

  public void setBusinessOrderId(String businessOrderId) {
    this.businessOrderId = businessOrderId;
  }

  public void setOrderStatus(Integer orderStatus) {
    this.orderStatus = orderStatus;
  }

}
