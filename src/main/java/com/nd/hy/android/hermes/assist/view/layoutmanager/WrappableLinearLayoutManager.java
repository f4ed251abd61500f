package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager for lists whose height wraps their rows.
 */
public class WrappableLinearLayoutManager extends LinearLayoutManager {

    public WrappableLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
