package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;

/** The counsel entries of the mine and discovery pages open the consult chat. */
public final class CounselUtil {

    private CounselUtil() {
    }

    public static void openCounsel(Activity activity) {
        ConsultHelper.openConsult(activity);
    }

    public static void open(Activity activity) {
        openCounsel(activity);
    }
}
