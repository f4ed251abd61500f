/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: receives what a ModelLoader read.
 */
package com.nd.hy.android.hermes.frame.loader;

public interface LoadCallback<T> {
    void onLoaded(T data);
}
