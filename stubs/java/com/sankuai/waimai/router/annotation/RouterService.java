// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as an implementation of the given service interfaces. The registration itself is
 * done by the generated ServiceInit_* classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {

    /** Service interfaces the class implements. */
    Class<?>[] interfaces();

    /** Keys the implementation is looked up by; a single string is accepted too. */
    String[] key() default {};
}
