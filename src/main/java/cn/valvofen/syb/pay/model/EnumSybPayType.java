/*
 * Lists the payment channels, keyed by the integer payType the page sends, and builds a static map
 * at class load for lookup by value.
 */
package cn.valvofen.syb.pay.model;

import java.util.HashMap;
import java.util.Map;

public enum EnumSybPayType {

  WECHAT(2, "微信"),
  ALIPAY(1, "支付宝"),
  ;

  private int value;
  private String desc;

  EnumSybPayType(int value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Filled by the static block below, which runs after this initialiser, so fromValue works once
   * the class has loaded.
   */
  private final static Map<Integer, EnumSybPayType> enumMap = new HashMap<Integer, EnumSybPayType>();

  static {
    EnumSybPayType[] values = EnumSybPayType.values();
    registerEnum(values);
  }

  /**
   * Returns null for a value that has no constant, such as 3.
   */
  public static EnumSybPayType fromValue(int value) {
    return enumMap.get(value);
  }

  /**
   * Throws on a duplicate value and names the constant registered first, so two constants cannot
   * share a number without class loading failing.
   */
  protected static void registerEnum(EnumSybPayType[] values) {
    if (values != null) {
      for (EnumSybPayType item : values) {
        int value1 = item.getValue();
        EnumSybPayType oldItem = enumMap.put(value1, item);
        if (oldItem != null) {
          throw new RuntimeException("重复的value:" + oldItem.name());
        }
      }
    }
  }

  public String getDesc() {
    return desc;
  }

  public int getValue() {
    return value;
  }

}
