/*
 * Builds and starts an explicit Intent from the held activity. Chained calls set the target class
 * and optional extras, and finishSelf marks the caller to close; launch then starts the target and
 * finishes the caller if it was marked.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

    private Activity activity;
    private Class<?> targetClass;
    private Bundle extras;
    private boolean finishAfterLaunch;


    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public ActivityLauncher target(Class<?> target) {
        targetClass = target;
        return this;
    }


    public ActivityLauncher extras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public void launch() {
        Intent intent = new Intent(activity, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // Finishing happens after startActivity, so the caller closes only once the next screen
        // has been requested.
        if (finishAfterLaunch) {
            activity.finish();
        }
    }

    public ActivityLauncher finishSelf() {
        finishAfterLaunch = true;
        return this;
    }


}
