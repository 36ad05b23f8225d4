/*
 * Type-level int annotation with default 0, kept only in source, so reflection cannot see it at
 * runtime.
 */
package cn.valvofen.lib.list;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface ZZItemType {
    int value() default 0;
}
