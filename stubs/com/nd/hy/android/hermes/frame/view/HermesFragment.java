/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the base fragment of the hermes screens. Its view comes from
 * onCreateContentView; afterCreate runs once that view is attached. The fragment is joined to
 * the event bus while it exists, so its methods marked @ReceiveEvents receive events by name.
 * Fields marked @Restore with a name are filled from the arguments of that name when the fragment
 * is created; initialize runs after afterCreate; handler posts to the main thread.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

public abstract class HermesFragment extends Fragment {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        for (Class<?> type = getClass(); args != null && type != HermesFragment.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                if (restore != null && args.containsKey(restore.value())) {
                    field.setAccessible(true);
                    try {
                        field.set(this, args.get(restore.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        EventBus.registerAnnotatedReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterCreate(savedInstanceState);
        initialize(savedInstanceState);
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    protected void initialize(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroy();
    }

    /** Runs the request off the main thread; the callback gets its result on the main thread. */
    protected <T> void postAction(Action<T> action, RequestCallback<T> callback) {
        RequestCallback.post(action, callback);
    }

    /** The same as postAction. */
    protected <T> void postRequest(Action<T> action, RequestCallback<T> callback) {
        postAction(action, callback);
    }
}
