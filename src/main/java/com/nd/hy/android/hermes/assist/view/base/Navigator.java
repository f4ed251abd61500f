package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts another screen from an activity: to(screen), optionally withBundle(extras) and newTask()
 * (the new screen replaces the current one), then start().
 */
public class Navigator {

    private final Activity activity;
    private Class<?> target;
    private Bundle bundle;
    private boolean newTask;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public Navigator to(Class<?> cls) {
        this.target = cls;
        return this;
    }

    public Navigator withBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Navigator newTask() {
        this.newTask = true;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (newTask) {
            activity.finish();
        }
    }
}
