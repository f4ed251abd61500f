// Stand-in for the maker's activity helper (package utils): keeps the activities that are alive.
package utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityHelper {

    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    private ActivityHelper() {
    }

    public static synchronized void onActivityCreated(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        ACTIVITIES.remove(activity);
    }
}
