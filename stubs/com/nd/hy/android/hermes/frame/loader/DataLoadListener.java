/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: receives what a BasicListLoader read.
 */
package com.nd.hy.android.hermes.frame.loader;

public interface DataLoadListener<T> {
    void onCoursesLoaded(T data);
}
