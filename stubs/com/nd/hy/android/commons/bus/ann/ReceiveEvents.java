/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: marks a method that EventBus calls when an event of one of these names
 * is posted. The method takes no parameter or one (the event's data).
 */
package com.nd.hy.android.commons.bus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceiveEvents {
    String[] name();
}
