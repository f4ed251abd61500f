package com.nd.smartcan.commons.util.language;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's commons library annotation of the same name: marks a method that
 * an AppFactory JS bridge object offers to pages.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AppFactoryJSBridge {
}
