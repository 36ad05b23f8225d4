/*
 * Orders objects by the Order annotation on their runtime class, ascending, with unannotated
 * classes at DEFAULT_ORDER; equal values return 0, so a stable sort such as Collections.sort keeps
 * their input order.
 */
package cn.valvofen.container.compare;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.constant.Constants;

import java.util.Comparator;

/**
 * ClassObject 顺序比较器
 */
public class OrderObjectComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        // Only the concrete class's own Order is seen, since Order is not marked inherited.
        Order order1 = o1.getClass().getAnnotation(Order.class);
        Order order2 = o2.getClass().getAnnotation(Order.class);

        int value1 = Constants.DEFAULT_ORDER;
        int value2 = Constants.DEFAULT_ORDER;
        if (order1 != null) {
            value1 = order1.value();
        }
        if (order2 != null) {
            value2 = order2.value();
        }
        if (value1 > value2) {
            return 1;
        } else if (value1 < value2) {
            return -1;
        }
        return 0;
    }
}
