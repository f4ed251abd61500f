/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the app as the hermes screens see it.
 */
package com.nd.hy.android.hermes.frame;

import com.nd.hy.android.hermes.frame.base.PageManager;

public final class HermesApp {

    private HermesApp() {
    }

    /** Leaves the app: every open hermes page is finished. */
    public static void exitApp() {
        PageManager.INSTANCE.destroyExcept(null);
    }
}
