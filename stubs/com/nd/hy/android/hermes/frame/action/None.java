/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the result of a request that answers nothing.
 */
package com.nd.hy.android.hermes.frame.action;

public final class None {

    public static final None NONE = new None();

    private None() {
    }
}
