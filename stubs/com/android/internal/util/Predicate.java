package com.android.internal.util;

/**
 * Stand-in for Android's hidden com.android.internal.util.Predicate (not in the public SDK):
 * a filter that answers whether a value passes.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
