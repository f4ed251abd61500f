/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: starts the frame. init runs onPrepare and onInit; the subclass's
 * onInit hands the context (and its request service) to the frame.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContext;

public abstract class FrameInitializer {

    public void init(Context context) {
        onPrepare();
        onInit(context);
    }

    protected void init(Context context, Object requestService) {
        AppContext.init(context);
    }

    protected abstract void onPrepare();

    protected abstract void onInit(Context context);

    protected abstract void onRelease();
}
