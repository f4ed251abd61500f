/*
 * Marks methods with a runtime-visible annotation whose sync flag, true unless set, reflective
 * code can read.
 */
package com.nd.smartcan.frame.js.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod
{
	/**
	 * 该方法是否是同步的
	 */
	boolean sync() default true;
}
