/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: the base dialog fragment of the hermes screens. Its view comes
 * from onCreateContentView; afterCreate runs once that view is attached. The dialog is joined to
 * the event bus while it exists, so its methods marked @ReceiveEvents receive events by name.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

public abstract class HermesDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (getDialog() != null && getWindowAnimation() != 0) {
            getDialog().getWindow().setWindowAnimations(getWindowAnimation());
        }
        afterCreate(savedInstanceState);
    }

    /** The style of the dialog window's enter and exit animations; 0 keeps the theme's. */
    protected int getWindowAnimation() {
        return 0;
    }

    protected void afterCreate(Bundle savedInstanceState) {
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
    protected <T> void sendRequest(Action<T> action, RequestCallback<T> callback) {
        postAction(action, callback);
    }

    /** The same as postAction. */
    protected <T> void executeRequest(Action<T> action, RequestCallback<T> callback) {
        postAction(action, callback);
    }
}
