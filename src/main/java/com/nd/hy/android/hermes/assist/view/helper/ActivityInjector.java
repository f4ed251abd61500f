package com.nd.hy.android.hermes.assist.view.helper;

import android.app.Activity;
import android.content.res.TypedArray;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * Gives a hermes activity its theme before its content is created, and looks up what that theme
 * sets.
 */
public final class ActivityInjector {

    private ActivityInjector() {
    }

    public static void inject(Activity activity) {
        activity.setTheme(R.style.AssistTheme);
    }

    /** The resource (such as an icon) that the hermes theme gives to the attribute. */
    public static int resolveAttr(int attr) {
        TypedArray a = AppContext.getContext().obtainStyledAttributes(R.style.AssistTheme, new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }
}
