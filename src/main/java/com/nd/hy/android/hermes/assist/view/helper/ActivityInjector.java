package com.nd.hy.android.hermes.assist.view.helper;

import android.app.Activity;
import android.content.Context;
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
        activity.setTheme(nightMode(activity) ? R.style.AssistNightTheme : R.style.AssistTheme);
    }

    private static int theme() {
        return isNightMode() ? R.style.AssistNightTheme : R.style.AssistTheme;
    }

    /** True when the user has switched the hermes screens to night mode. */
    public static boolean isNightMode() {
        return nightMode(AppContext.getContext());
    }

    private static boolean nightMode(Context context) {
        return context.getSharedPreferences("assist_theme", Context.MODE_PRIVATE).getBoolean("night", false);
    }

    /** Switches between day and night mode; screens take it on when their theme is applied. */
    public static void switchMode() {
        AppContext.getContext().getSharedPreferences("assist_theme", Context.MODE_PRIVATE).edit()
                .putBoolean("night", !isNightMode()).apply();
    }

    /** Recreates the activity, so that it is drawn in the current mode. */
    public static void applyTheme(Activity activity) {
        activity.recreate();
    }

    /** True for the day theme, whose headers are drawn in the primary colour. */
    public static boolean isPrimaryColorTheme() {
        return !isNightMode();
    }

    /** The colour that the current theme gives to the attribute. */
    public static int getColor(int attr) {
        TypedArray a = AppContext.getContext().obtainStyledAttributes(theme(), new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The resource (such as an icon) that the hermes theme gives to the attribute. */
    public static int resolveAttr(int attr) {
        TypedArray a = AppContext.getContext().obtainStyledAttributes(theme(), new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }
}
