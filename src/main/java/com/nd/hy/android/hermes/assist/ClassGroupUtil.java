/*
 * Stand-in for the class-group chat (part of the outside IM component, not in this project):
 * opening the group only tells the user that it is not available here.
 */
package com.nd.hy.android.hermes.assist;

import android.app.Activity;
import android.widget.Toast;

public final class ClassGroupUtil {

    private ClassGroupUtil() {
    }

    public static void openClassGroup(Activity activity) {
        Toast.makeText(activity, "班级群暂不可用", Toast.LENGTH_SHORT).show();
    }
}
