/*
 * Marks a class's sort position; smaller values sort first, and runtime retention lets comparators
 * read it by reflection.
 */
package cn.valvofen.container.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Order {
    /**
     * 顺序值
     */
    public int value();
}
