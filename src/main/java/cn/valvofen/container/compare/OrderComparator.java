/*
 * Orders Class objects ascending by their Order annotation value, treating unannotated classes as
 * DEFAULT_ORDER; e.g. Order(1) sorts before Order(5), which sorts before a class without the
 * annotation.
 */
package cn.valvofen.container.compare;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.constant.Constants;

import java.util.Comparator;

/**
 * Class值的顺序比较器
 */
public class OrderComparator implements Comparator<Class<?>> {
    @Override
    public int compare(Class<?> o1, Class<?> o2) {
        Order order1 = o1.getAnnotation(Order.class);
        Order order2 = o2.getAnnotation(Order.class);

        int value1 = Constants.DEFAULT_ORDER;
        int value2 = Constants.DEFAULT_ORDER;
        if (order1 != null) {
            value1 = order1.value();
        }
        if (order2 != null) {
            value2 = order2.value();
        }
        // Compared rather than subtracted, since value1 - value2 could overflow for far-apart
        // values.
        if (value1 > value2) {
            return 1;
        } else if (value1 < value2) {
            return -1;
        }
        return 0;
    }
}
