/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: marks a screen's field that is filled from the extra of the given name of
 * the intent that started the screen (see HermesActivity).
 */
package com.nd.hy.android.commons.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Restore {
    /** The extra's name; fragments that leave it out read their extras themselves. */
    String value() default "";
}
