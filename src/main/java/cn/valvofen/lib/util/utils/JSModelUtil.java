/*
 * Turns a possibly null JS model into a pair of a validity flag and a message.
 */
package cn.valvofen.lib.util.utils;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;

public class JSModelUtil {
    @SuppressWarnings("WeakerAccess")
    public static Coupon<Boolean, String> isValid(IJSModel model) {
        boolean valid = true;
        String msg = "";
        if (model != null) {
            Coupon<Boolean, String> coupon = model.isValid();
            if (!coupon.getV1()) {
                valid = false;
                msg = coupon.getV2();
            }
        } else {
            valid = false;
            msg = "不能反序列化JSON参数";
        }
        return new Coupon<Boolean, String>(valid, msg);
    }
}
