/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the base activity of the hermes screens. It splits onCreate into
 * beforeCreate / onBaseCreate / afterCreate (fields marked @Restore are filled from the starting
 * intent's extras before onBaseCreate), lists the activity in PageManager while it is open and
 * joins it to the event bus, so that its methods marked @ReceiveEvents receive the events posted
 * by name.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Field;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.base.PageManager;

public abstract class HermesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        restoreFields(getIntent().getExtras());
        PageManager.INSTANCE.add(this);
        onBaseCreate(savedInstanceState);
        EventBus.registerAnnotatedReceiver(this);
        afterCreate(savedInstanceState);
    }

    private void restoreFields(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (Class<?> type = getClass(); type != HermesActivity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                if (restore != null && extras.containsKey(restore.value())) {
                    field.setAccessible(true);
                    try {
                        field.set(this, extras.get(restore.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        PageManager.INSTANCE.remove(this);
        super.onDestroy();
    }

    private static int nextLoaderId = 1;

    /** A loader id no other screen of this process uses. */
    protected static synchronized int genLoaderId() {
        return nextLoaderId++;
    }

    /** Runs the request off the main thread; the callback gets its result on the main thread. */
    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        RequestCallback.post(action, callback);
    }
}
