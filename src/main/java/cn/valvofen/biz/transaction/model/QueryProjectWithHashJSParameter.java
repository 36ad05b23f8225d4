/*
 * Pairs a hash with a pin and offers a yes-or-no check that both are present.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: QueryProjectWithHashJSParameter
 */
@Keep
public class QueryProjectWithHashJSParameter {
  /**哈希值*/
  private String hash;
  /**pin码*/
  private String pin;

  public String getHash() {
    return hash;
  }

  public String getPin() {
    return pin;
  }

  /**
   * Unlike the Coupon-returning checks in this package, this gives a bare boolean, so a caller
   * cannot tell whether hash or pin failed. Each one is rejected when StringUtils.isEmpty reports
   * it empty.
   */
  public boolean isValid() {
    if (StringUtils.isEmpty(hash)) {
      return false;
    }
    if (StringUtils.isEmpty(pin)) {
      return false;
    }
    return true;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  @Override
  public String toString() {
    return "QueryProjectWithHashJSParameter{" +
        "hash='" + hash + '\'' +
        ", pin='" + pin + '\'' +
        '}';
  }
}
