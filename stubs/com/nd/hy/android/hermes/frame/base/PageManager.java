/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the hermes activities that are open (HermesActivity adds and
 * removes them), so that a screen can close all others when the user moves on.
 */
package com.nd.hy.android.hermes.frame.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public enum PageManager {
    INSTANCE;

    private final List<Activity> pages = new ArrayList<>();

    public synchronized void add(Activity activity) {
        pages.add(activity);
    }

    public synchronized void remove(Activity activity) {
        pages.remove(activity);
    }

    /** Finishes every open page that is not of the given class. */
    public void destroyExcept(Class<? extends Activity> keep) {
        List<Activity> others = new ArrayList<>();
        synchronized (this) {
            for (Activity page : pages) {
                if (page.getClass() != keep) {
                    others.add(page);
                }
            }
        }
        for (Activity page : others) {
            page.finish();
        }
    }
}
