package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.service.DataLayer;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the exam-preparation dialogs: the dialog sets itself up in initData once its view is
 * there; its window animation comes from getWindowAnimations. The server's services come from
 * getDataLayer().
 */
public abstract class EduBaseFragmentDialog extends AssistDialogFragment {

    private static final AtomicInteger LOADER_IDS = new AtomicInteger(1000);

    /** A loader id that no other loader of the process uses. */
    protected static int generateLoaderId() {
        return LOADER_IDS.incrementAndGet();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getWindowAnimation() {
        return getWindowAnimations();
    }

    protected int getWindowAnimations() {
        return 0;
    }

    /** The view of the given id in this dialog's view. */
    protected View findView(int id) {
        return getView().findViewById(id);
    }

    protected DataLayer getDataLayer() {
        return DataLayer.getInstance();
    }
}
