package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the hermes pages that are alive (activities, and the views of dialogs by the dialog's
 * class name), in the order they were created, and the one last resumed.
 */
public final class LifecycleHelper {

    private static LifecycleHelper instance;

    private final Map<Object, String> pages = new LinkedHashMap<>();
    private Object resumed;

    private LifecycleHelper() {
    }

    public static synchronized LifecycleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LifecycleHelper();
        }
        return instance;
    }

    public void attach(Activity activity) {
        pages.put(activity, activity.getClass().getName());
    }

    public void attach(View view, String name) {
        pages.put(view, name);
    }

    public void resume(Object page) {
        resumed = page;
    }

    public void detach(Object page) {
        pages.remove(page);
        if (resumed == page) {
            resumed = null;
        }
    }
}
